/*
 * Static shortcut that starts a login through LoginMgr's shared instance for the given platform
 * code.
 */
package com.ixvotec.Login;

import android.app.Activity;

public class CMPLoginUtils {
	public static void loginIn(Activity activity, int platformType) {
		LoginMgr.getInstance().loginIn(activity, platformType);
	}
}
