/*
 * Covers three paths through swipebrickking: the launch from SplashActivity, local notifications
 * through AlarmManager and NotifyReceiver, and purchases checked by a server. Robolectric shadows
 * stand in for the alarm and notification services, and ShadowSwipebrickking records what reaches
 * the game. StandInServer answers the purchase check, and PURCHASE_SERVER_URL must point at it
 * before the activity is built. Calls are cleared before each test and again before a second await
 * for the same name.
 */
package com.ixvotec.bricksnballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;

import com.deltadna.android.sdk.DDNA;
import com.ixvotec.Login.LoginSDK;
import com.ixvotec.bricksnballs.wxapi.WXEntryActivity;
import com.ixvotec.pay.PayManager;
import com.ixvotec.testing.StandInServer;
import com.ixvotec.util.Helper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import games.moisoni.google_iab.BillingConnector;

import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSwipebrickking.class)
public class SwipebrickkingTest {

	@Before
	public void setUp() {
		ShadowSwipebrickking.calls.clear();
	}

	@Test
	public void splashOpensTheGameWhichSetsItsPartsGoing() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(swipebrickking.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself after starting the game, so only the game stays on the back
		// stack.
		assertTrue(splash.isFinishing());

		swipebrickking game = Robolectric.buildActivity(swipebrickking.class, next).setup().get();
		assertSame(game, swipebrickking.mAct);
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof GLSurfaceView);
		assertSame(game, LoginSDK.getActivityRef());
		assertTrue(DDNA.instance().isStarted());
		assertTrue(game.PayManager.Ready());
		assertTrue(SharePreferenceHelper.getAllKey() != null);

		// the game is told the app's id, which WeChat answers to at <id>.wxapi.WXEntryActivity
		assertEquals(BuildConfig.APPLICATION_ID, NetworkJNI.getPackageName());
		// The class name WeChat targets sits under the app id, while the code lives in
		// WXEntryActivity. An alias in the manifest must therefore resolve the name to it through
		// targetActivity.
		Intent wechat = new Intent().setClassName(game, BuildConfig.APPLICATION_ID + ".wxapi.WXEntryActivity");
		assertEquals(WXEntryActivity.class.getName(),
				game.getPackageManager().resolveActivity(wechat, 0).activityInfo.targetActivity);

		// work for the game runs on the game view's GL thread
		CompletableFuture<String> thread = new CompletableFuture<>();
		Helper.runOnGLThread(() -> thread.complete(Thread.currentThread().getName()));
		// GLSurfaceView names its render thread with a "GLThread" prefix, so this name shows that
		// runOnGLThread ran the task on the view's render thread.
		assertTrue(thread.get(5, TimeUnit.SECONDS).startsWith("GLThread"));
	}

	@Test
	public void localNotificationIsScheduledPostedOpenedClearedAndCancelled() throws Exception {
		swipebrickking game = Robolectric.buildActivity(swipebrickking.class).setup().get();
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);

		// The arguments are id 7, title, text, a delay of 3600 s, and 42, which returns later as
		// the tap intent's desId and in the cancel record.
		NetworkJNI.setNotify(7, "Come back", "Your balls miss you", 3600, 42);
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// an hour from now
		assertEquals("[7]", NetworkJNI.getPendingNotifications(1, 1));
		// The alarm is 3600 s away. The query with (1, 1) takes it in and the one with (0, 59)
		// stops short of it.
		assertEquals("[]", NetworkJNI.getPendingNotifications(0, 59));

		// the alarm fires: the system hands NotifyReceiver a copy of the scheduled intent
		game.sendBroadcast(new Intent(shadowOf(alarm.operation).getSavedIntent()));
		shadowOf(Looper.getMainLooper()).idle();
		Notification posted = shadowOf(notifications).getNotification(7);
		assertEquals("Come back", shadowOf(posted).getContentTitle());
		assertEquals("Your balls miss you", shadowOf(posted).getContentText());

		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(swipebrickking.class.getName(), tap.getComponent().getClassName());
		assertEquals(42, tap.getIntExtra("desId", 0));

		// Sending the delete intent stands for the user swiping the notification away. A record
		// ending in "&action=3&number=42" is then stored under "cancellist".
		posted.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		String cleared = new JSONArray(SharePreferenceHelper.getString("cancellist", "")).getString(0);
		assertTrue(cleared, cleared.endsWith("&action=3&number=42"));

		// Cancelling by id removes the scheduled alarm, the posted notification and the pending
		// entry together.
		NetworkJNI.cancelNotification(7);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertNull(shadowOf(notifications).getNotification(7));
		assertEquals("[]", NetworkJNI.getPendingNotifications(1, 1));
	}

	@Test
	public void purchaseOutcomeReachesTheGameAfterTheServerCheck() throws Exception {
		StandInServer server = StandInServer.http();
		server.on("/vepu", 200, "{\"e\":0}");
		// The URL is set before the activity is built, and ends in "/" so that "vepu" joins it as
		// a path.
		swipebrickking.PURCHASE_SERVER_URL = server.url() + "/";
		swipebrickking game = Robolectric.buildActivity(swipebrickking.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		String sku = "YOUR_CONSUMABLE_SKU";

		// the store answers unpaid: the failure goes to the game unchecked
		game.PayManager.Purchase(sku);
		// An unpaid purchase reaches the game as result 1 with validation -1 and no order id, and
		// the server receives no request.
		assertEquals("chargeResult(" + sku + ",1,-1,)", ShadowSwipebrickking.await("chargeResult"));
		assertTrue(server.requests().isEmpty());

		Field store = PayManager.class.getDeclaredField("billingConnector");
		store.setAccessible(true);
		((BillingConnector) store.get(game.PayManager)).completeNextPurchase(sku, "GPA.9");
		// The first chargeResult is cleared, or await would return it again.
		ShadowSwipebrickking.calls.clear();
		game.PayManager.Purchase(sku);
		// A paid purchase is checked at /vepu first. The {"e":0} reply gives validation 0, and the
		// order id reaches the game.
		assertEquals("chargeResult(" + sku + ",0,0,GPA.9)", ShadowSwipebrickking.await("chargeResult"));
		assertEquals("/vepu", server.requests().get(0).path);
	}
}
