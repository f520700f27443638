/*
 * Common contract of the platform login handlers: session actions, and user and friends queries.
 * The queries answer through the game's callback instead of returning a value. It also has
 * activity lifecycle hooks that the hosting activity forwards.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;

/**
 * One login platform, as LoginMgr resolves it from a TYPE_LOGIN_PLATFORM_ value.
 */
public interface ILogin {
	void loginIn(Activity activity);
	void loginOut();
	boolean isLogin();
	String getToken();
	String getUserPictureById(String userId);
	void justRefreshAccesstoken();
	void reqMeInfo();
	void reqMeFriends();
	void reqInviteAbleFriends();
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onCreate(Activity activity);
	void onStart(Activity activity);
	void onResume(Activity activity);
	void onPaused(Activity activity);
	void onStop(Activity activity);
	void onDestroy(Activity activity);
}
