/*
 * Drives NetworkJNI, the static entry points the game calls, against a fresh swipebrickking
 * activity in each test. The tests check device facts, intents sent to the browser, the store and
 * mail, toasts, sharing through WeChat and Facebook, and subscription times. ShadowSwipebrickking
 * records the calls that go back into the game. lastCall and ShadowSwipebrickking.await read them
 * after running the main looper, because many answers are posted rather than made at once.
 */
package com.ixvotec.bricksnballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.internal.NativeProtocol;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.bricksnballs.wxapi.WXEntryActivity;
import com.ixvotec.pay.PayManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import games.moisoni.google_iab.BillingConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSwipebrickking.class)
public class NetworkJNITest {
	/**
	 * NetworkJNI takes no context argument, so each test depends on the activity built in setUp,
	 * or on the one rebuilt inside the test.
	 */
	private swipebrickking game;

	@Before
	public void setUp() {
		ShadowSwipebrickking.calls.clear();
		// Calls are cleared before the build, so anything the activity sends to the game while
		// starting stays in the list.
		game = Robolectric.buildActivity(swipebrickking.class).setup().get();
	}

	/**
	 * Runs queued main-looper work first so posted callbacks reach the shadow, then returns the
	 * newest recorded call. It throws IndexOutOfBoundsException if no call was recorded.
	 */
	private String lastCall() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowSwipebrickking.calls.get(ShadowSwipebrickking.calls.size() - 1);
	}

	@Test
	public void factsForTheGame() {
		assertEquals(206650, NetworkJNI.getVersionCode());
		assertEquals("3.27.0", NetworkJNI.getVersionName());
		assertEquals(Locale.getDefault().toString(), NetworkJNI.getLanguage());
		assertEquals(BuildConfig.APPLICATION_ID, NetworkJNI.getPackageName());
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
		assertEquals("kr", NetworkJNI.getCountry());
		// The first string holds a character written as a surrogate pair and counts as emoji. The
		// second holds only single-unit characters and does not.
		assertTrue(NetworkJNI.isEmoji("ok \uD83D\uDE00"));
		assertFalse(NetworkJNI.isEmoji("ok \u4F60\u597D"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(NetworkJNI.existSDCard());
		// With storage mounted, the path is the app's external files directory. With storage
		// removed, it is the empty string asserted below.
		assertEquals(game.getExternalFilesDir("").toString(), NetworkJNI.getSDPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(NetworkJNI.existSDCard());
		assertEquals("", NetworkJNI.getSDPath());
		assertEquals(game.getFilesDir().getPath(), NetworkJNI.getFilesDir());
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", NetworkJNI.getAndroidID());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
		// Boot-up time is elapsed realtime in whole seconds, so at least the 90 s advanced above
		// shows up as 90 or more.
		assertEquals(SystemClock.elapsedRealtime() / 1000, NetworkJNI.getBootUpTime());
		// Write access follows the WRITE_EXTERNAL_STORAGE grant: false before it, true after.
		assertFalse(NetworkJNI.getWrite());
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(NetworkJNI.getWrite());
	}

	@Test
	public void browserStorePageEmailAndExit() {
		NetworkJNI.doBrowser();
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());
		NetworkJNI.openBrowser("https://game.example/news");
		assertEquals("https://game.example/news", shadowOf(game).getNextStartedActivity().getDataString());
		NetworkJNI.doEmail("help@game.example", "my balls are stuck");
		Intent mail = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:help@game.example", mail.getDataString());
		assertEquals("my balls are stuck", mail.getStringExtra(Intent.EXTRA_TEXT));

		// exitGame ends the process: stop it at System.exit
		SecurityManager noExit = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		// this package is instrumented: link the methods' call sites before they guard anything
		noExit.checkPermission(null);
		System.setSecurityManager(noExit);
		try {
			NetworkJNI.exitGame();
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The manager is removed in finally so that later tests, and the runner itself, are
			// not blocked from exiting.
			System.setSecurityManager(null);
		}
		// exitGame also finishes the activity, which the process exit would otherwise hide.
		assertTrue(game.isFinishing());
	}

	@Test
	public void toastAndMessagesFromTheGame() {
		NetworkJNI.doMsgToast("Level up!");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Level up!", ShadowToast.getTextOfLatestToast());
		// Resetting the toasts means the next assertion passes only if doJniMessage(93, 0, 0)
		// posts a new toast that carries the last toast's text.
		ShadowToast.reset();
		NetworkJNI.doJniMessage(93, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Level up!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareResultsComeBackThroughDoneAfterShare() throws Exception {
		// A real 120x120 PNG is written to the cache directory so the WeChat share has a local
		// image file to read.
		File icon = new File(game.getCacheDir(), "icon.png");
		try (FileOutputStream out = new FileOutputStream(icon)) {
			Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String url = "https://game.example/s";
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();

		// WeChat without the storage permission: asked for it, denied, then granted
		NetworkJNI.share(1001, 0, url, "", icon.getPath(), "Title", "Desc");
		// Without the storage grant, share asks for it with request code 1 and sends nothing yet.
		// The grant, or its denial, arrives through onRequestPermissionsResult with that same
		// code.
		assertEquals(1, shadowOf(game).getLastRequestedPermission().requestCode);
		String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		game.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
		// A denial ends in this toast and nothing goes back to the game. The later grant lets the
		// share continue.
		assertEquals("无存储权限，无法进行微信分享", ShadowToast.getTextOfLatestToast());
		game.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		// WXEntryActivity turns ERR_OK into doneAfterShare(1) and ERR_USER_CANCEL into
		// doneAfterShare(0).
		Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
		assertEquals("doneAfterShare(1)", lastCall());

		// with the permission held it goes straight to WeChat
		shadowOf(game.getApplication()).grantPermissions(storage);
		NetworkJNI.share(1001, 1, url, "", icon.getPath(), "Title", "Desc");
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
		assertEquals("doneAfterShare(0)", lastCall());

		// Facebook timeline (scene 0) and Messenger (scene 1)
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		// Before any of these packages is registered, platform 2001 reports itself not installed.
		assertFalse(NetworkJNI.isInstalledWithPlatform(2001, 0));
		for (String pkg : new String[]{"com.facebook.katana", "com.facebook.orca", "com.tencent.mm"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(game.getPackageManager()).installPackage(info);
		}
		assertTrue(NetworkJNI.isInstalledWithPlatform(2001, 0));
		assertTrue(NetworkJNI.isInstalledWithPlatform(2001, 1));
		assertTrue(NetworkJNI.isInstalledWithPlatform(1001, 0));
		for (int scene = 0; scene < 2; scene++) {
			// The Facebook share gets an image URL and an empty local path, unlike the WeChat
			// shares above, which use the local file.
			NetworkJNI.share(2001, scene, url, "https://game.example/i.png", "", "Title", "Desc");
			Intent entry = shadowOf(game).getNextStartedActivity();
			// Each share starts LoginShareEntryActivity, which is built here with the started
			// intent.
			Activity host = Robolectric.buildActivity(LoginShareEntryActivity.class, entry).setup().get();
			// a pass-through screen: no title bar over the game
			assertNull(host.getActionBar());
			IntentForResult dialog = shadowOf(host).getNextStartedActivityForResult();
			assertEquals("com.facebook.FacebookActivity", dialog.intent.getComponent().getClassName());
			// A protocol result intent with an empty Bundle and RESULT_OK counts as a completed
			// share, and it reaches the game as doneAfterShare(1).
			shadowOf(host).receiveResult(dialog.intent, Activity.RESULT_OK,
					NativeProtocol.createProtocolResultIntent(dialog.intent, new Bundle(), null));
			assertEquals("doneAfterShare(1)", lastCall());
		}
	}

	@Test
	public void subscriptionTimeBeforeAndAfterSubscribing() throws Exception {
		NetworkJNI.getTimeOfSubs(0);
		// With nothing bought, the game hears code 400, owned 0, time 0 and an empty SKU. record
		// prints an empty string as nothing and null as "null", so the SKU here is an empty
		// string.
		assertEquals("chargeTimeForSubs(400,0,0,)", ShadowSwipebrickking.await("chargeTimeForSubs"));

		String sku = swipebrickking.SUBS_SKUS[0];
		// billingConnector is private to PayManager, so reflection reaches it.
		// completeNextPurchase makes the next purchase succeed with order id "GPA.7".
		Field store = PayManager.class.getDeclaredField("billingConnector");
		store.setAccessible(true);
		((BillingConnector) store.get(game.PayManager)).completeNextPurchase(sku, "GPA.7");
		game.PayManager.Subscribe(sku);
		shadowOf(Looper.getMainLooper()).idle();

		// the game starts again and asks for its subscription
		game = Robolectric.buildActivity(swipebrickking.class).setup().get();
		// Clearing after the rebuild drops the first chargeTimeForSubs. Without it, await would
		// return that older call.
		ShadowSwipebrickking.calls.clear();
		NetworkJNI.getTimeOfSubs(0);
		String found = ShadowSwipebrickking.await("chargeTimeForSubs");
		// The reported end is the purchase time plus 7 × 24 × 3600 × 1000 = 604,800,000 ms, one
		// week.
		long end = game.PayManager.GetPurchaseBySKU(sku).getPurchaseTime() + 7 * 24 * 3600 * 1000L;
		assertEquals("chargeTimeForSubs(400,1," + end + "," + sku + ")", found);
	}
}
