/*
 * Handles Sina login by handing authorization to the IAuthSina that LoginShareHelper holds, while
 * registering itself there to receive Sina responses. The outcome arrives in onLoginResult:
 * success stores the platform code, success and failure both notify the LoginMgr login callback
 * and unregister, and the local-expiry case starts the login again. The token is read from the
 * "gp_auth_token" preference, which loginOut empties.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvotec.Login.auth.IAuthSina;
import com.ixvotec.liblogingp.R;
import com.ixvotec.loginUtil.BaseSharePreference;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.share.ISinaRespCallback;

/**
 * Login handler for platform code 1004. It is a singleton, registered for Sina responses by its
 * private constructor and again by each loginIn.
 */
public class SinaLogin implements ILogin, ISinaRespCallback {
	public static final int FROM_LOGIN = 1;
	public static final int FROM_REQMEINFO = 2;
	public static final String KEY_DATA = "data";
	/**
	 * Shared static flag that starts as FROM_REQMEINFO; in this class only loginIn changes it, to
	 * FROM_LOGIN, and it is never set back here.
	 */
	public static int callReqMeInfoFrom = FROM_REQMEINFO;

	/**
	 * Posts the toast to the UI thread; with no current activity the message is dropped.
	 */
	private void showToast(final String value) {
		Activity activity = LoginSDK.getActivityRef();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LoginSDK.mContext, value, Toast.LENGTH_SHORT).show();
			}
		});
	}

	//线程安全的单例模式实现
	private static class SinaLoginHolder {
		private static SinaLogin instance = new SinaLogin();
	}

	public static SinaLogin getInstance() {
		return SinaLoginHolder.instance;
	}

	private SinaLogin() {
		LoginShareHelper.getInstance().addSinaRespCallback(this);
	}

	@Override
	public void callAppAuth() {
		CMLog.d("LoginSDK", "SinaLogin.callAppAuth");
	}
	
	@Override
	public String getToken() {
		String access_token = BaseSharePreference.getString("gp_auth_token", "");
		// Both the empty default and the empty string that loginOut writes give null, so a cleared
		// token reads as no token.
		if (TextUtils.isEmpty(access_token)) {
			return null;
		}
		return access_token;
	}
	
	@Override
	public String getUserPictureById(String userId) {
		return null;
	}
	
	@Override
	public boolean isLogin() {
		// Unlike the stored platform code, this asks IAuthSina directly and gives false when none
		// is registered.
		IAuthSina iAuthSina = LoginShareHelper.getInstance().getAuthSina();
		return iAuthSina != null ? iAuthSina.isLogin() : false;
	}
		
	@Override
	public void loginIn(Activity activity) {
		// Registers again because onLoginResult unregisters after each success or failure.
		LoginShareHelper.getInstance().addSinaRespCallback(this);
		IAuthSina iAuthSina = LoginShareHelper.getInstance().getAuthSina();
		if (iAuthSina != null) {
			iAuthSina.auth(activity);
		}
		// Set even when no IAuthSina exists and no auth starts.
		callReqMeInfoFrom = FROM_LOGIN;
	}
	
	@Override
	public void loginOut() {
		// Clears only the token; key_login_platform keeps its value.
		BaseSharePreference.setString("gp_auth_token", "");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CMLog.d("LoginSDK", "SinaLogin.onActivityResult");
		IAuthSina iAuthSina = LoginShareHelper.getInstance().getAuthSina();
		if (iAuthSina != null) {
			iAuthSina.onActivityResultForAuth(requestCode, resultCode, data);
		}
	}

	@Override
	public void onLoginResult(int result) {
		CMLog.d("LoginSDK", "SinaLogin.onLoginResult   result:" + result);
		// Result codes not listed here are logged and otherwise ignored.
		switch (result) {
			case LoginMgrBase.LOGIN_SUCCESS: {
				CMLog.d("LoginSDK", "SinaLogin.onLoginResult  ERR_OK ");
				BaseSharePreference.setInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA);
				LoginMgr.getInstance().getLoginCallback()
					.loginCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA, result, null);
				// Unregisters after a final result. The next loginIn registers it again.
				LoginShareHelper.getInstance().addSinaRespCallback(null);
				break;
			}
			case LoginMgrBase.LOGIN_CACEL:
			case LoginMgrBase.LOGIN_FAIL: {
				CMLog.d("LoginSDK", "SinaLogin.onLoginResult  ERR_FAILED or ERR_USER_CANCEL");
				// Cancel and failure show the same auth_failed toast and report their own code.
				showToast(LoginSDK.mContext.getString(R.string.auth_failed));
				LoginMgr.getInstance().getLoginCallback()
					.loginCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA, result, null);
				LoginShareHelper.getInstance().addSinaRespCallback(null);
				break;
			}
			// The case logged as local expiry restarts the Sina login without reporting or
			// unregistering, so the retry's result still comes back here; the activity passed on
			// may be null.
			case 3:
				CMLog.d("LoginSDK", "SinaLogin.onLoginResult  ERR_LOCAL_EXPIRED");
				Activity activity = LoginSDK.getActivityRef();
				CMPLoginUtils.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA);
				break;
		}

	}
	
	@Override
	public void reqInviteAbleFriends() {

	}
	
	@Override
	public void reqMeFriends() {

	}
	
	@Override
	public void reqMeInfo() {
		// Delegates to reqPlayGamesUserInfo on the SDK login callback instead of asking IAuthSina.
		LoginSDK.getLoginCallBack().reqPlayGamesUserInfo();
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
	
	@Override
	public void justRefreshAccesstoken() {
	}
	
}
