/*
 * Hosts the game in a GLSurfaceView. In onCreate it starts preferences, analytics, the door,
 * login, ads and billing in that order, and wires each library's callback to a static native
 * method of the game. Work from other threads reaches the game through Helper.runOnGLThread, and
 * toasts reach the screen through mHandler. Notifications are scheduled with AlarmManager. Each id
 * and time is also kept in a preference table, so getPendingNotifications can list them.
 */
package com.ixvotec.bricksnballs;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.deltadna.android.sdk.DDNA;
import com.dramevo.utils.DrameVoUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvotec.Login.IAppKeysCallback;
import com.ixvotec.Login.ILoginFucCallback;
import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.LoginMgrBase;
import com.ixvotec.Login.LoginSDK;
import com.ixvotec.door.WSMobirixDoor;
import com.ixvotec.pay.PFServerPurchaseValidator;
import com.ixvotec.pay.PayManager;
import com.ixvotec.pay.PurchaseResult;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.util.Helper;
import com.tortenia.sdk.maxadmodule.IAdStateCallBack;
import com.tortenia.sdk.maxadmodule.MaxAdManager;
import com.u2.u2core.CoreSdk;

import java.util.Arrays;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game's activity: it hosts the native game's GL view and sets the Java parts going. Calls back
 * into the game are the native methods below.
 */
public class swipebrickking extends Activity {
	/**
	 * Set at the start of onCreate; static helpers such as getAndroidID need it.
	 */
	public static swipebrickking mAct;
	public static int currentScene;

	// The store's product ids (placeholders) and the period of each subscription, in the same order.
	public static final String[] SUBS_SKUS = {"YOUR_WEEKLY_SUBS_SKU"};
	/**
	 * GetSubscriptionPeriodMs reads this at the index of the SKU in SUBS_SKUS.
	 */
	private static final long[] SUBS_PERIOD_DAYS = {7};
	private static final String[] CONSUMABLE_SKUS = {"YOUR_CONSUMABLE_SKU"};
	private static final String[] NON_CONSUMABLE_SKUS = {"YOUR_NON_CONSUMABLE_SKU"};
	/** Base URL of the purchase server; PFServerPurchaseValidator appends its endpoints to it. */
	public static String PURCHASE_SERVER_URL = "https://YOUR_PURCHASE_SERVER/";

	public String mStrToast;
	/**
	 * Created once in onCreate with the three SKU lists and the purchase listener.
	 */
	public PayManager PayManager;
	private GLSurfaceView mGLView;

	/**
	 * Bound to the main looper, so any thread can set mStrToast and send message 93, and the toast
	 * then shows on the UI thread.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 93) {
				Toast.makeText(swipebrickking.this, mStrToast, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Implemented in native code; the login, ad, push and purchase callbacks below all end here.
	 */
	public static native void PFLog(String msg);
	public static native void chargeTimeForSubs(int code, int owned, String time, String sku);
	public static native void chargeResult(String sku, int purchaseResult, int validationResult, String orderId);
	public static native void doneAfterShare(int result);
	public static native void PushMessageReceived(String dataJson);
	public static native void RecordPushToken(String token);
	public static native void loginCallback(int platformType, int result, String msg);
	public static native void reqMeInfoCallback(int platformType, String msg, boolean isActiveConn);
	public static native void reqMeFriendsCallback(int result, String msg);
	public static native void reqInvitableFriendsCallback(int result, String msg);
	public static native void reportDmcFbInfo(String msg);
	public static native void reqPlayGamesUserInfo();
	public static native String getPlayerInfo();
	public static native void AdGdprStatus(int status);
	public static native void AdDNAReport(int type, int state);
	public static native void AdStateCallBack(int type, int state, String code, String msg);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, because getAndroidID, called a few lines below, reads it.
		mAct = this;

		// The native game draws into this view; its renderer is a stand-in here (the game is not
		// part of this build), so that Helper.runOnGLThread has a GL thread to run on.
		mGLView = new GLSurfaceView(this);
		// Asks for an OpenGL ES 2.0 context.
		mGLView.setEGLContextClientVersion(2);
		mGLView.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
			public void onSurfaceChanged(GL10 gl, int width, int height) {}
			public void onDrawFrame(GL10 gl) {}
		});
		setContentView(mGLView);
		// Registers the view with Helper, which later posts runOnGLThread work to it.
		Helper.initHandleAndGLSurfaceView(mGLView);

		// Opened before the login libraries, because their preferences (BaseSharePreference) are
		// this helper.
		SharePreferenceHelper.init(this);
		CoreSdk.init(this);
		DrameVoUtil.init(this, "dramevo_prefs", BuildConfig.DEBUG);
		DDNA.instance().startSdk();
		// The door's salt is hidden in this build (empty), and only test mode sends the user info
		// without it.
		WSMobirixDoor.MobirixSetUserInfo(getApplicationContext(), getAndroidID(),
				WSMobirixDoor.PLATFORM_GOOGLEMARKET, getPackageName(), true);
		// loginCallback and appKeysCallback are field initialisers, so they already exist when
		// onCreate runs. The second argument is passed as null.
		LoginSDK.init(this, null, loginCallback, appKeysCallback);
		// Ad events arrive at adStateCallBack, which forwards them to the game.
		MaxAdManager.getInstance().initAd(this, adStateCallBack, FirebaseAnalytics.getInstance(this));
		PayManager = new PayManager(this, Arrays.asList(CONSUMABLE_SKUS), Arrays.asList(NON_CONSUMABLE_SKUS),
				Arrays.asList(SUBS_SKUS), purchase -> {
			String sku = purchase.ProductInfo.getSku();
			// A purchase that failed or was cancelled skips validation. The game gets the
			// PurchaseResult ordinal, -1 as the validation result and an empty order id.
			if (purchase.GetResult() != PurchaseResult.Success) {
				chargeResult(sku, purchase.GetResult().ordinal(), -1, "");
				return;
			}
			// A successful purchase is checked against PURCHASE_SERVER_URL first. The game then
			// gets both results as enum ordinals plus the order id, so reordering either enum
			// changes what the game receives.
			new PFServerPurchaseValidator(this, PURCHASE_SERVER_URL).ValidatePurchase(purchase, (desc, result) ->
					chargeResult(sku, desc.GetResult().ordinal(), result.ordinal(), desc.GetOrderID()));
		});

		// Notifications need the user's consent from Android 13.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this,
				Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			// Uses request code 2. onRequestPermissionsResult acts only on code 1, so the answer
			// to this request is not handled there.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GLSurfaceView must be told of resume and pause, so it can restart and stop its rendering
		// thread.
		mGLView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		// closes the WeChat login's loading dialog when WeChat comes to the front
		LoginMgr.getInstance().activityOnPause();
	}

	/** Shares that run on this activity (CMPShareUtils.shareImageToFacebookTimeLine) get their results here. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1 belongs to NetworkJNI's permission request. The first result decides, and an
		// empty result (an interrupted request) counts as denied.
		if (requestCode == 1 && NetworkJNI.mpermissionListener != null) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				NetworkJNI.mpermissionListener.onGranted();
			} else {
				NetworkJNI.mpermissionListener.onDenied();
			}
		}
	}

	/**
	 * Forwards each library callback to the static native method of the same name. The calls are
	 * qualified with swipebrickking because an unqualified name here would resolve to the inner
	 * method itself and recurse.
	 */
	private final ILoginFucCallback loginCallback = new ILoginFucCallback() {
		public void loginCallback(int platformType, int result, String msg) {
			swipebrickking.loginCallback(platformType, result, msg);
		}
		public void reqMeInfoCallback(int platformType, String msg, boolean isActiveConn) {
			swipebrickking.reqMeInfoCallback(platformType, msg, isActiveConn);
		}
		public void reqMeFriendsCallback(int result, String msg) {
			swipebrickking.reqMeFriendsCallback(result, msg);
		}
		public void reqInvitableFriendsCallback(int result, String msg) {
			swipebrickking.reqInvitableFriendsCallback(result, msg);
		}
		public void reportDmcFbInfo(JSONObject msg) {
			// String.valueOf turns a null object into the text "null".
			swipebrickking.reportDmcFbInfo(String.valueOf(msg));
		}
		public void reqPlayGamesUserInfo() {
			swipebrickking.reqPlayGamesUserInfo();
		}
		public String getPlayerInfo() {
			// The only call here that returns a value from the game; it runs synchronously on the
			// caller's thread.
			return swipebrickking.getPlayerInfo();
		}
	};

	// WeChat's keys are read from the manifest's meta-data; this app has no QQ or Sina keys.
	private final IAppKeysCallback appKeysCallback = new IAppKeysCallback() {
		// Looks the meta-data up again on every call and returns null when the key is absent.
		private String meta(String name) {
			try {
				return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
						.metaData.getString(name);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
		public String getWechatSecret() { return meta("WX_SECRET"); }
		public String getWechatAppId() { return meta("WX_APPKEY"); }
		public String getSinaRedirectUrl() { return null; }
		public String getSinaAppId() { return null; }
		public String getQQAppId() { return null; }
	};

	/**
	 * Forwards the same way as loginCallback, qualified for the same reason.
	 */
	private final IAdStateCallBack adStateCallBack = new IAdStateCallBack() {
		public void AdGdprStatus(int status) {
			swipebrickking.AdGdprStatus(status);
		}
		public void AdDNAReport(int type, int state) {
			swipebrickking.AdDNAReport(type, state);
		}
		public void AdStateCallBack(int type, int state, String code, String msg) {
			swipebrickking.AdStateCallBack(type, state, code, msg);
		}
	};

	public static long GetSubscriptionPeriodMs(String sku) {
		// Example: 7 days gives 7 * 24 * 3600 * 1000 = 604,800,000 ms, and an unknown SKU gives 0.
		// The array element is a long, so the product is computed as a long and does not overflow.
		int i = Arrays.asList(SUBS_SKUS).indexOf(sku);
		return i < 0 ? 0 : SUBS_PERIOD_DAYS[i] * 24 * 3600 * 1000;
	}

	public static String getAndroidID() {
		// Needs mAct, so it works only once onCreate has started.
		return Settings.Secure.getString(mAct.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void FirebaseMessageReceived(RemoteMessage remoteMessage) {
		// The data map is turned into JSON on the caller's thread, and only the finished string
		// crosses to the GL thread.
		final String data = new JSONObject(remoteMessage.getData()).toString();
		Helper.runOnGLThread(() -> PushMessageReceived(data));
	}

	public static void RecordPushTokenOnCocosThread(final String token) {
		// Like push messages, the token reaches the game on the GL thread.
		Helper.runOnGLThread(() -> RecordPushToken(token));
	}

	public boolean getWrite() {
		// Only checks the permission; nothing here asks for it.
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	/** Opens this game's page in the store. */
	public void toBrowser() {
		// Builds the store URL from this app's package name, so it points at whichever package is
		// installed.
		toBrowser("https://play.google.com/store/apps/details?id=" + getPackageName());
	}

	public void toBrowser(String url) {
		// Opens any VIEW handler for url; startActivity throws ActivityNotFoundException if there
		// is none.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void toEmail(String strEmail, String strText) {
		// SENDTO with a mailto: URI limits the choice to email apps, and strText goes in as the
		// message text.
		startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + strEmail))
				.putExtra(Intent.EXTRA_TEXT, strText));
	}

	public void loginFB() {
		// Same entry point as CMPLoginUtils, with the Facebook platform code fixed.
		LoginMgr.getInstance().loginIn(this, LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK);
	}

	public void logoutFB() {
		LoginMgr.getInstance().loginOut(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK);
	}

	/** The id comes back to the game with the user info, through reqMeInfoCallback. */
	public void getFBid() {
		LoginMgr.getInstance().reqMeInfo(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK);
	}

	/** Each scheduled notification is kept in NOTIFICATION_TABLE as its id and its time (ms). */
	private SharedPreferences notificationTable() {
		return getSharedPreferences(NotifyReceiver.NOTIFICATION_TABLE, MODE_PRIVATE);
	}

	private PendingIntent notifyIntent(Intent intent, int notifyId) {
		// The notification id is the request code, and extras are ignored when intents are
		// matched. So the bare intent that cancelNotification builds for the same receiver and id
		// finds this alarm. FLAG_UPDATE_CURRENT makes a later setNotify with the same id replace
		// the extras.
		return PendingIntent.getBroadcast(this, notifyId, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** Posts the notification afterTime seconds from now, through NotifyReceiver. */
	public void setNotify(int notifyId, String title, String des, long afterTime, int desId) {
		// afterTime is in seconds: 3600 gives now + 3,600,000 ms.
		long time = System.currentTimeMillis() + afterTime * 1000;
		Intent intent = new Intent(this, NotifyReceiver.class).putExtra("title", title).putExtra("des", des)
				.putExtra("desId", desId).putExtra("id", notifyId);
		((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, notifyIntent(intent, notifyId));
		// Recorded after the alarm is set; setting the same id again overwrites its time in the
		// table.
		notificationTable().edit().putLong(String.valueOf(notifyId), time).apply();
	}

	public void cancelNotification(int notifyID) {
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(notifyIntent(new Intent(this, NotifyReceiver.class), notifyID));
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notifyID);
		// Clears the pending alarm, any notification already shown and the table entry for this
		// id.
		notificationTable().edit().remove(String.valueOf(notifyID)).apply();
	}

	/** The ids, as a JSON array, of the notifications still to come within nHour hours and nMinutes minutes. */
	public String getPendingNotifications(int nHour, int nMinutes) {
		long now = System.currentTimeMillis();
		// Example: nHour 1 and nMinutes 30 give (60 + 30) * 60 * 1000 = 5,400,000 ms. The 60L
		// keeps the arithmetic in long.
		long end = now + (nHour * 60L + nMinutes) * 60 * 1000;
		JSONArray ids = new JSONArray();
		for (Map.Entry<String, ?> e : notificationTable().getAll().entrySet()) {
			// Every value in this table is written by setNotify with putLong.
			long time = (Long) e.getValue();
			// Past times are skipped even if their entries are still in the table, and the window
			// includes end itself.
			if (time > now && time <= end) {
				// Keys are the ids stored as decimal strings, parsed back to numbers.
				ids.put(Integer.parseInt(e.getKey()));
			}
		}
		return ids.toString();
	}
}
