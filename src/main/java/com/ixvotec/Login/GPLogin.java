/*
 * Treats Play Games login as a hand-off to the game: loginIn and reqMeInfo both ask the game for
 * Play Games user info. callReqMeInfoFrom is set before the login request, so the game can tell
 * the two requests apart. Login state is only whether the gp_auth_token preference holds a
 * non-empty token.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.loginUtil.BaseSharePreference;

/**
 * Login handler for platform code 2003 (Google Play Games). The game signs in to Play Games
 * itself when asked through reqPlayGamesUserInfo; callReqMeInfoFrom tells it whether that request
 * comes from a login or from reqMeInfo. The token lives in the gp_auth_token preference, which
 * SinaLogin reads the same way.
 */
public class GPLogin implements ILogin {
	public static final int FROM_LOGIN = 1;
	public static final int FROM_REQMEINFO = 2;
	/**
	 * Static state shared with the game. It starts as FROM_REQMEINFO, and in this class only
	 * loginIn sets it to FROM_LOGIN.
	 */
	public static int callReqMeInfoFrom = FROM_REQMEINFO;

	static final class InstanceHolder {
		static final GPLogin instance = new GPLogin();
	}

	public static GPLogin getInstance() {
		return InstanceHolder.instance;
	}

	private GPLogin() {
	}

	@Override
	public void loginIn(Activity activity) {
		// Set before the request, so the game reads FROM_LOGIN when it handles it.
		callReqMeInfoFrom = FROM_LOGIN;
		LoginSDK.getLoginCallBack().reqPlayGamesUserInfo();
		// LoginMgr runs this in LoginShareEntryActivity, which no result would close: the game signs in
		// on its own activity.
		activity.finish();
	}

	@Override
	public void reqMeInfo() {
		LoginSDK.getLoginCallBack().reqPlayGamesUserInfo();
	}

	@Override
	public String getToken() {
		String token = BaseSharePreference.getString("gp_auth_token", "");
		// An empty stored value, which is also the default, means no token, so getToken answers
		// null.
		return TextUtils.isEmpty(token) ? null : token;
	}

	@Override
	public boolean isLogin() {
		return getToken() != null;
	}

	@Override
	public void loginOut() {
		// Writing "" is enough to log out, because getToken treats an empty value as missing.
		BaseSharePreference.setString("gp_auth_token", "");
	}

	@Override
	public String getUserPictureById(String userId) {
		// This platform gives no picture URL.
		return null;
	}

	@Override
	public void justRefreshAccesstoken() {
	}

	@Override
	public void reqMeFriends() {
	}

	@Override
	public void reqInviteAbleFriends() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPaused(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}
}
