/*
 * Starts the app the way the launcher would: SplashActivity is built, and the activity it starts
 * is then built from the very intent it sent. The method prints which pieces came up (game view,
 * LoginSDK, PayManager, DeltaDNA) and every call sent to the game. It asserts nothing, so it
 * reports state rather than failing on it, except through exceptions.
 */
package com.ixvotec.bricksnballs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.deltadna.android.sdk.DDNA;
import com.ixvotec.Login.LoginSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs the app in Robolectric, from the launcher's SplashActivity into swipebrickking,
 * and prints what started. mvn -B -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSwipebrickking.class)
public class StartGame {
	@Test
	public void start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// If the splash started nothing, next is null and the line below throws.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println(splash.getApplication().getClass().getSimpleName() + ": "
				+ SplashActivity.class.getSimpleName() + " -> " + next.getComponent().getShortClassName());
		// The game is built from the splash's own intent, so any extras it set are seen as on a
		// real launch.
		swipebrickking game = Robolectric.buildActivity(swipebrickking.class, next).setup().get();
		System.out.println("game view: " + ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName());
		System.out.println("LoginSDK: " + (LoginSDK.getActivityRef() == game ? "started" : "not started"));
		// Ready() is read only when a PayManager exists. Otherwise "none" is printed.
		System.out.println("PayManager: " + (game.PayManager != null ? "started, ready " + game.PayManager.Ready() : "none"));
		System.out.println("DeltaDNA: " + (DDNA.instance().isStarted() ? "started" : "not started"));
		System.out.println("calls to the game: " + ShadowSwipebrickking.calls);
	}
}
