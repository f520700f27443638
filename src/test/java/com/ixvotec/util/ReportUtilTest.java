/*
 * Checks that ReportUtil.reportLevel sends Firebase Analytics an event named after the level,
 * carrying the level and a character index of 0. The Firebase shadow replaces logEvent and keeps
 * its last call in static fields; the game activity is set up first, under ShadowSwipebrickking.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvotec.bricksnballs.ShadowSwipebrickking;
import com.ixvotec.bricksnballs.swipebrickking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSwipebrickking.class, ReportUtilTest.ShadowFirebaseAnalytics.class})
public class ReportUtilTest {

	/** Records what reaches Firebase Analytics. */
	@Implements(FirebaseAnalytics.class)
	public static class ShadowFirebaseAnalytics {
		/**
		 * Static, so only the last event logged is held, and nothing resets it between tests.
		 */
		static String name;
		static Bundle params;

		@Implementation
		protected void logEvent(String eventName, Bundle bundle) {
			name = eventName;
			params = bundle;
		}
	}

	@Test
	public void levelEventReachesFirebase() {
		Robolectric.buildActivity(swipebrickking.class).setup();
		ReportUtil.reportLevel(3);
		assertEquals("fb_level_achieved_3", ShadowFirebaseAnalytics.name);
		assertEquals(3, ShadowFirebaseAnalytics.params.getInt("level"));
		assertEquals(0, ShadowFirebaseAnalytics.params.getInt("character"));
	}
}
