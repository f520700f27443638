/*
 * Handles QQ login by handing each step to the IAuthQQ callback that LoginShareHelper holds,
 * fetched again on every call, and keeps the logged-in platform code in BaseSharePreference.
 * loginIn checks that a QQ app is installed, then initializes the callback and starts its login.
 * The result comes back through onLoginResult, which closes the loading dialog opened by
 * callAppAuth, stores the QQ platform code on success, and hands the result to a pending refresh
 * callback or else to the LoginMgr login callback. refreshToken stores its callback and then runs
 * a full login. Cached QQ user info comes from TokenKeeper, and loginOut clears it.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthQQ;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.Login.tencent.ITencentLogin;
import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.liblogingp.R;
import com.ixvotec.loginUtil.BaseSharePreference;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.view.LoadingDialog;

import java.util.HashMap;

public class QQLogin implements ITencentLogin, IUserInfoResp, IAuthCallback, LoginedInfoCatcher.IQQLoginedInfoProvider {
	public QQLogin() {
		// Registers this object as the QQ auth callback with LoginShareHelper, and as the QQ info
		// provider with LoginedInfoCatcher. Each constructed instance registers again.
		LoginShareHelper.getInstance().addQQAuthCallback(this);
		LoginedInfoCatcher.getInstance().setQQLoginedInfoProvider(this);
	}

	/**
	 * Holder idiom: the shared instance, and so the registrations its constructor makes, come into
	 * being when getInstance first loads this class.
	 */
	static final class QQLoginHolder {
		static final QQLogin instance = new QQLogin();
	}
	public static QQLogin getInstance() {
		return QQLoginHolder.instance;
	}
	/**
	 * Set by refreshToken, used once and then cleared by onLoginResult, and dropped by loginOut.
	 */
	private RefreshTokenCallback refreshTokenCallback = null;
	/**
	 * Created by callAppAuth on the UI thread and dismissed by onPause; the reference is kept
	 * after dismissal.
	 */
	private Dialog loadingDialog = null;

	@Override
	public void callAppAuth() {
		// With no current activity no dialog is shown, and later onPause calls have nothing to
		// dismiss.
		final Activity activity = LoginSDK.getActivityRef();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog = LoadingDialog.createLoadingDialog(activity);
				loadingDialog.show();
			}
		});
	}

	@Override
	public HashMap<String,String> getQQLoginedInfo(){
	    // Keys in the cache that are missing come back as null, so the map can hold null values:
	    // payToken goes under "openkey" and openId under "openid".
	    TokenKeeper.QQUserInfo userInfo = TokenKeeper.getInstance().getQQUserInfo(LoginSDK.mContext, LoginSDK.getAppKeysCallback().getQQAppId());
        if( userInfo==null ){
            return null;
        }
	    HashMap<String,String> map = new HashMap<String,String>();
        map.put("openkey",userInfo.payToken);
        map.put("openid",userInfo.openId);
	    return map;
	}

	@Override
	public void justRefreshAccesstoken() {
	}
	
	@Override
	public String getToken() {
		// Returns null when no QQ auth callback is registered.
		IAuthQQ iAuthQQCallback = LoginShareHelper.getInstance().getAuthQQCallback();
		if (iAuthQQCallback != null){
			return iAuthQQCallback.getToken();
		}
		return null;		
	}
	
	@Override
	public String getUserPictureById(String userId) {
		return null;
	}

	@Override
	public boolean isAccessTokenValid() {
		// Calls init with the SDK context before asking isLogin, as loginIn and reqMeInfo also do.
		IAuthQQ iAuthQQCallback = LoginShareHelper.getInstance().getAuthQQCallback();
		if (iAuthQQCallback != null){
			iAuthQQCallback.init(LoginSDK.mContext);
			return iAuthQQCallback.isLogin();
		}
		return false;
	}
	
	@Override
	public boolean isLogin() {
		// Reads only the stored platform code, which onLoginResult sets on success and loginOut
		// resets, so it says nothing about whether the token is still valid.
		return BaseSharePreference.getInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_NONE) == LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ;
	}


	@Override
	public boolean isRefreshTokenValid() {
		return false;
	}
	
	@Override
	public void loginIn(final Activity activity) {
		// Either of the two QQ package names counts as installed; otherwise a toast shows
		// app_not_found on the UI thread and no login starts.
		if (Commons.isHasPackage(activity, EPlatform.QQ.getPkgName())
		|| Commons.isHasPackage(activity, EPlatform.QQI.getPkgName())) {
			IAuthQQ iAuthQQCallback = LoginShareHelper.getInstance().getAuthQQCallback();
			CMLog.d("QQLogin.loginIn  getAuthQQCallback():" + iAuthQQCallback);
			// With no registered auth callback nothing starts and no result is ever reported.
			if (iAuthQQCallback != null) {
				iAuthQQCallback.init(LoginSDK.mContext);
				iAuthQQCallback.login(activity);
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity,activity.getString(R.string.app_not_found),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	
	@Override
	public void loginOut() {
		IAuthQQ iAuthQQCallback = LoginShareHelper.getInstance().getAuthQQCallback();
		// The platform code and the cached QQ info are reset only when an auth callback exists,
		// but the pending refresh callback is dropped in both cases.
		if (iAuthQQCallback != null){
			BaseSharePreference.setInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_NONE);
			iAuthQQCallback.loginOut(LoginSDK.mContext);
			TokenKeeper.getInstance().clearQQUserInfo(LoginSDK.mContext, LoginSDK.getAppKeysCallback().getQQAppId());// 清空缓存
		}
		refreshTokenCallback = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		IAuthQQ iAuthQQCallback = LoginShareHelper.getInstance().getAuthQQCallback();
		if (iAuthQQCallback != null) {
			iAuthQQCallback.onActivityResultForAuth(requestCode, resultCode, data);
		}
	}

	@Override
	public void onLoginResult(int result) {
		// Closes the loading dialog before reporting, whatever the result.
		onPause();
		// Only LOGIN_SUCCESS writes QQ as the platform; other results leave the stored code
		// unchanged.
		if (result == LoginMgrBase.LOGIN_SUCCESS) {
			BaseSharePreference.setInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ);
		}
		// A pending refreshToken callback takes the result instead of the login callback, once;
		// later results go to the login callback.
		if (refreshTokenCallback != null) {
			refreshTokenCallback.onRefreshTokenResult(result);
			refreshTokenCallback = null;
		} else {
			LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ, result, null);
		}
	}

	/**
	 * 关闭加载对话框
	 */
	public void onPause() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	@Override
	public void onResp(boolean success, String userInfo) {
		if (success){
			// On success the raw userInfo string goes to reqMeInfoCallback with the flag false; on
			// failure the same parameter is shown as the toast text.
			LoginSDK.getLoginCallBack().reqMeInfoCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ, userInfo, false);
		} else {
			Toast.makeText(LoginSDK.mContext, userInfo, Toast.LENGTH_SHORT).show();
			CMLog.e("QQLogin", "request qq userInfo fail:" + userInfo);
		}
	}

	@Override
	public void refreshToken(final RefreshTokenCallback callback) {
		final Activity activity = LoginSDK.getActivityRef();
		// With no activity the callback is neither stored nor ever called.
		if (activity == null) return;
		refreshTokenCallback = callback;
		// The refresh is a full QQ login, and its result reaches the stored callback through
		// onLoginResult.
		CMPLoginUtils.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ);
	}
	
	@Override
	public void reqInviteAbleFriends() {

	}
	
	@Override
	public void reqMeFriends() {

	}

	@Override
	public void reqMeInfo() {
		IAuthQQ iAuthQQCallback = LoginShareHelper.getInstance().getAuthQQCallback();
		if (iAuthQQCallback != null) {
			iAuthQQCallback.init(LoginSDK.mContext);
			// Passes this object as the IUserInfoResp, so the answer arrives in onResp.
			iAuthQQCallback.requestUserInfo(LoginSDK.mContext, this);
		}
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
