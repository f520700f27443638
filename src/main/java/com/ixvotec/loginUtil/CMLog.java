/*
 * Adds a d shortcut with the "LoginSDK" tag, and two levels, debug and e, that stay silent until
 * setDebugModel(true) is called.
 */
package com.ixvotec.loginUtil;

import android.util.Log;

/**
 * The login libraries' log: the app's com.ixvotec.util.CMLog (d, info, printStackTrace) with the
 * members they add. debug and e write their text only in debug model, which the
 * SET_PROMOTION_LOG meta-data or SmsLoginHelp.setDebug turns on.
 */
public class CMLog extends com.ixvotec.util.CMLog {
	/**
	 * Static and shared by the whole process, so one call changes logging for every caller.
	 */
	private static boolean debugModel = false;

	public static void setDebugModel(boolean debug) {
		debugModel = debug;
	}

	public static void d(String tips) {
		d("LoginSDK", tips);
	}

	public static void debug(String tag, String tips) {
		if (debugModel) {
			Log.d(tag, tips);
		}
	}

	public static void e(String tag, String tips) {
		if (debugModel) {
			Log.e(tag, tips);
		}
	}
}
