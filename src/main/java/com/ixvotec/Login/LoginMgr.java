/*
 * Routes login requests and lifecycle events to a per-platform ILogin picked by a
 * LoginMgrBase.TYPE_LOGIN_PLATFORM_* value, and is a lazily created singleton. loginIn stores the
 * chosen type in mCurPlatformType. onActivityResult and onCreate later use that stored type to
 * choose which platform gets the event, so a login must start before results can reach the right
 * handler. Platforms report back through LoginCallback, which closes the LoginShareEntryActivity
 * host if one is open and then passes the result to the callback given to LoginSDK.init.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.loginUtil.CMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMgr extends LoginMgrBase{
	/**
	 * Single instance returned by getLoginCallback, so every platform reports to the same object.
	 */
	private LoginCallback loginCallback = new LoginCallback();

	public  class LoginCallback{
		public void loginCallback(int platformType, int result, String msg){
			CMLog.d("LoginMgr " + "LoginCallback.loginCallback");
			Activity act = LoginShareEntryActivity.getActivityRef();//loginShareActivity
			if(act != null) {
				CMLog.d("LoginMgr.loginCallback  finish  LoginShareEntryActivity");
				// The entry activity is asked to close before the game's callback runs; when no
				// entry activity is open, only the forward below happens.
				act.finish();
			}
			LoginSDK.getLoginCallBack().loginCallback(platformType, result, msg);
		}
	}
	
	@Override
	public UserInfo getMeInfo(){
		UserInfo info = null;
		// Expects JSON such as {"data":{"id":"42","name":"Ann"}}, which gives
		// UserInfo("42","Ann"). A null "data" gives null. A missing id or name throws
		// JSONException, which is caught, so null is returned.
		String userInfo = LoginSDK.getLoginCallBack().getPlayerInfo();
		if (userInfo == null) {
			return null;
		}
		
        try {
        	JSONObject json = new JSONObject(userInfo);
        	if(!json.isNull("data")) {
        		json = json.getJSONObject("data");
        		String id = json.getString("id");
        		String name = json.getString("name");
        		info = new UserInfo(id, name);
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        if (info != null) {
        	CMLog.d("LoginMgr.getMeInfo      id:" + info.getId() + "     name:" + info.getName());
        }
        return info;
	}

	@Override
	public void loginIn(Activity activity, int platformType) {
		CMLog.d("GP " + "LoginMgr.loginIn" + "  platformType:" + platformType);
		// Stored before the support check, so even an unsupported type becomes the target of later
		// onActivityResult and onCreate calls.
		mCurPlatformType = platformType;

		if (!LoginSDK.isPlatformSupport(platformType)) {
			CMLog.d("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
			return;
		}

		// 微信直接登录，其它平台先拉起LoginShareEntryActivity再登录
		if (TYPE_LOGIN_PLATFORM_WECHAT == platformType) {
			final ILogin loginPlatform = getLoginPlatform(platformType);
			if (loginPlatform != null) {
				loginPlatform.loginIn(activity);
			}
		} else {
			final ILogin loginPlatform = getLoginPlatform(platformType);
			if (loginPlatform != null) {
				// The platform login waits until the entry activity reports it has started, and
				// uses that activity rather than the caller's. If the reference is gone by then,
				// no login is started.
				LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
					@Override
					public void onStartUp() {
						Activity loginShareAct = LoginShareEntryActivity.getActivityRef();
						if (loginShareAct != null) {
							loginPlatform.loginIn(loginShareAct);
						}
					}
				});
			}
		}
	}

	@Override
	public ILogin getLoginPlatform(int platformType) {
		ILogin login = null;
		// Types with no case here, such as TYPE_LOGIN_PLATFORM_PHONE and
		// TYPE_LOGIN_PLATFORM_TWITTER, give null, which callers in this class and LoginMgrBase
		// treat as no platform.
		switch (platformType) {
		case TYPE_LOGIN_PLATFORM_WECHAT:
			login = WechatLogin.getInstance();
			break;
		case TYPE_LOGIN_PLATFORM_QQ:
			login = QQLogin.getInstance();
			break;
		case TYPE_LOGIN_PLATFORM_SINA:
			login = SinaLogin.getInstance();
			break;
		case TYPE_LOGIN_PLATFORM_FACEBOOK:
			login = FBLogin.getInstance();
			break;
		case TYPE_LOGIN_PLATFORM_GP:
			login = GPLogin.getInstance();
			break;

		default:
			break;
		}

		return login;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		CMLog.d("GP " + "LoginMrg.onActivityResult");
		// Chosen by the type from the latest loginIn, not by requestCode. After loginOut the type
		// is TYPE_LOGIN_PLATFORM_NONE, so the result is dropped.
		ILogin login = getLoginPlatform(mCurPlatformType);
		if (login != null) {
			login.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onPaused(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onCreate(Activity activity) {
		CMLog.d("GP " + "LoginMrg.onCreate");
		// Only the TYPE_LOGIN_PLATFORM_FACEBOOK platform receives onCreate, and only when it was
		// the last type passed to loginIn.
		if (TYPE_LOGIN_PLATFORM_FACEBOOK == mCurPlatformType) {
			ILogin plogin = getLoginPlatform(TYPE_LOGIN_PLATFORM_FACEBOOK);
			if (plogin != null) {
				plogin.onCreate(activity);
			}
		}
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	public void activityOnPause() {
		// Always goes to WechatLogin, whatever platform is current.
		WechatLogin.getInstance().onPause();
	}
	
	@Override
    public void reqMeInfo(int platformtType) {
		ILogin login = getLoginPlatform(platformtType);
		if (login != null) {
			if (TYPE_LOGIN_PLATFORM_GP == platformtType) {
				// Set before reqMeInfo so GPLogin can tell that the request came through this
				// path.
				GPLogin.callReqMeInfoFrom = GPLogin.FROM_REQMEINFO;
			}
			login.reqMeInfo();
		}
	}
	
	@Override
	public String getUserPictureByIdWithNoToken(String id) {
		// Both picture lookups always use FBLogin, whatever the current platform. LoginMgrBase
		// uses this one to fill RankUserInfo.pic.
		return FBLogin.getInstance().getUserPictureByIdWithNoToken(id);
	}

	public String getUserPictureById(String id) {
		return FBLogin.getInstance().getUserPictureById(id);
	}

    public boolean isFBUserHaveFriendsPermission() {
    	return FBLogin.getInstance().isFBUserHaveFriendsPermission();
    }
	
	public LoginCallback getLoginCallback() {
		return loginCallback;
	}
	
	private LoginMgr() {}

	/**
	 * Holder-class idiom: the instance is built on the first call, and JVM class initialisation
	 * creates it only once, even across threads.
	 */
	public static LoginMgr getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		static final LoginMgr instance = new LoginMgr();
	}

}
