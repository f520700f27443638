/*
 * Contract a Weibo helper implements: auth from an activity, whose results must be forwarded to
 * onActivityResultForAuth, plus a login check.
 */
package com.ixvotec.Login.auth;

import android.app.Activity;
import android.content.Intent;

/**
 * Weibo authorisation, registered with LoginShareHelper by the Sina helper library.
 */
public interface IAuthSina {
	void auth(Activity activity);
	boolean isLogin();
	void onActivityResultForAuth(int requestCode, int resultCode, Intent data);
}
