/*
 * Contract a QQ helper implements: session actions and user info answered through IUserInfoResp.
 * Activity results are forwarded to onActivityResultForAuth so the helper can finish its login.
 */
package com.ixvotec.Login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * QQ authorisation, registered with LoginShareHelper by the QQ helper library.
 */
public interface IAuthQQ {
	void init(Context context);
	void login(Activity activity);
	void loginOut(Context context);
	boolean isLogin();
	String getToken();
	void requestUserInfo(Context context, IUserInfoResp callback);
	void onActivityResultForAuth(int requestCode, int resultCode, Intent data);
}
