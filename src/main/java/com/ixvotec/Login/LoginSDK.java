/*
 * Keeps the login library's process-wide setup in static fields: the application context, a weak
 * reference to the main activity, a receiver name, the game's callback and the app-key provider.
 * init must run before the getters, because the getters for the callback, the activity reference
 * and the key provider throw when it has not. It also uses reflection to check whether each
 * optional platform library is present. Each answer is cached in a three-state int, and
 * isPlatformSupport maps a platform type to those cached answers.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class LoginSDK {
	
	public static final String SET_LOG = "SET_PROMOTION_LOG";
	public static final String TAG = "LoginSDK";
	private static IAppKeysCallback appKeysCallback;
	public static Context mContext;
	private static WeakReference<Activity> activityRef;
	private static String unityReceiver;
	private static ILoginFucCallback loginCallBack;
	
	/**
	 * Each support flag is -1 until checked, then 1 for present or 0 for absent. Once set, it is
	 * never checked again.
	 */
	private static int wechatSupport = -1;
	private static int qqSupport = -1;
	private static int sinaSupport = -1;
	private static int tencentSupport = -1;
	private static int facebookSupport = -1;
	
	/**
	 * Calls a public no-argument static method by name. Returns true if the class loads and the
	 * call completes, and false if the class or method is missing, access is denied, or the call
	 * throws.
	 */
	private static boolean tryInvokeStatic(String className, String methodName) {
		try {
			Class<?> cls = Class.forName(className);
			Method method = cls.getMethod(methodName);
			// For a static method the receiver argument is ignored, so passing the class object
			// works.
			method.invoke(cls);
			return true;
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}
		
		return false;
	}
	
	public static boolean isSupportWechat() {
		if (wechatSupport == 0) {
			return false;
		}
		
		if (wechatSupport == 1) {
			return true;
		}
		
		
		// Loading WechatHelper and calling its getInstance is how the library's presence is
		// tested.
		if (tryInvokeStatic("com.ixvotec.libwechat.WechatHelper", "getInstance")) {
			wechatSupport = 1;
			return true;
		}
		
		wechatSupport = 0;
		return false;
	}
	
	public static boolean isSupportQQ() {
		if (qqSupport == 0) {
			return false;
		}
		
		if (qqSupport == 1) {
			return true;
		}
		
		if (tryInvokeStatic("com.ixvotec.libqq.QQHelper", "getInstance")) {
			qqSupport = 1;
			return true;
		}
		qqSupport = 0;
		return false;
	}
	
	public static boolean isSupportSina() {
		if (sinaSupport == 0) {
			return false;
		}
		
		if (sinaSupport == 1) {
			return true;
		}
		
		if (tryInvokeStatic("com.ixvotec.sina.SinaHelper", "getInstance")) {
			sinaSupport = 1;
			return true;
		}
		sinaSupport = 0;
		return false;
	}
	
	public static boolean isSupportTencent() {
		if (tencentSupport == 0) {
			return false;
		}
		
		if (tencentSupport == 1) {
			return true;
		}
		
		if (tryInvokeStatic("com.ixvotec.libtencent.TencentHelper", "getInstance")) {
			tencentSupport = 1;
			return true;
		}
		
		tencentSupport = 0;
		return false;
	}
	
	public static boolean isSupportFacebook() {
		if (facebookSupport == 0) {
			return false;
		}
		
		if (facebookSupport == 1) {
			return true;
		}
		
		// This check also initialises the Facebook SDK with mContext, so it depends on init having
		// set mContext. Any exception, including a missing class, counts as unsupported and is
		// cached.
		boolean isSupport = false;
		try {
			Class<?> cls = Class.forName("com.facebook.FacebookSdk");
			Method method = cls.getMethod("sdkInitialize", Context.class);
			method.invoke(null, mContext);
			isSupport = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSupport = false;
		}
		if (isSupport) {
			facebookSupport = 1;
			return true;
		}
		facebookSupport = 0;
		
		return false;
	}
	
	/**
	 * 初始化登录SDK，使用默认的回调实现
	 * @param mainActivity 你的游戏的MainActivity对象
	 * @param unityReciever Unity接收者名称
	 */
	public static void init(Activity mainActivity, String unityReciever) {
		// The default callbacks do nothing and getPlayerInfo returns null, so LoginMgr.getMeInfo
		// returns null with this setup.
		init(mainActivity, unityReciever, new ILoginFucCallback() {
			
			@Override
			public void reqMeInfoCallback(int result, String msg, boolean isActiveConn) {
				
			}
			
			@Override
			public void reqMeFriendsCallback(int result, String msg) {
				
			}
			
			@Override
			public void reqInvitableFriendsCallback(int result, String msg) {
				
			}
			
			@Override
			public void reportDmcFbInfo(JSONObject msg) {
				
			}
			
			@Override
			public void reqPlayGamesUserInfo() {
				
			}
			
			@Override
			public String getPlayerInfo() {
				return null;
			}
			
			@Override
			public void loginCallback(int platformType, int result, String msg) {
				
			}
		}, new IAppKeysCallback() {
			
			@Override
			public String getWechatSecret() {
				String wxsecret = null;
				try {
					// Read from the application's manifest meta-data under WX_SECRET; an absent
					// key gives null.
					ApplicationInfo appInfo = mContext.getPackageManager()
							.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
					Bundle bundle = appInfo.metaData;
					wxsecret = bundle.getString("WX_SECRET");
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				return wxsecret;
			}
			
			@Override
			public String getWechatAppId() {
				String wxAppId = null;
				try {
					ApplicationInfo appInfo = mContext.getPackageManager()
							.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
					Bundle bundle = appInfo.metaData;
					wxAppId = bundle.getString("WX_APPKEY");
					CMLog.d("WechatAppId:" + wxAppId);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				return wxAppId;
			}
			
			@Override
			public String getSinaRedirectUrl() {
				// The default provider supplies no Sina or QQ keys and returns null for them.
				return null;
			}
			
			@Override
			public String getSinaAppId() {
				return null;
			}
			
			@Override
			public String getQQAppId() {
				return null;
			}
		});
	}
	

	/**
	 * 初始化登录SDK
	 * @param mainActivity 你的游戏的MainActivity对象
	 * @param unityReciever Unity接收者名称
	 * @param loginCallback 具体实现接口
	 * @param appkeysCallback 提供各平台AppKey的接口
	 */
	public static void init(Activity mainActivity, String unityReciever, ILoginFucCallback loginCallback,IAppKeysCallback appkeysCallback) {
		// The application context is held strongly and the activity only weakly, so the activity
		// can still be garbage-collected after it is destroyed; getActivityRef may then return
		// null.
		mContext = mainActivity.getApplicationContext();
		activityRef = new WeakReference<Activity>(mainActivity);
		unityReceiver = unityReciever;
		loginCallBack = loginCallback;
		appKeysCallback = appkeysCallback;

		if (loginCallback == null) {
			throw new RuntimeException("callback can not be null!");
		}

		//判断debug模式
		try{
			ApplicationInfo appi = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);	  
			Bundle bundle = appi.metaData;
			// Debug logging turns on only when the SET_PROMOTION_LOG meta-data flag is true. A
			// missing flag reads as false. Any failure, including absent meta-data, is logged and
			// leaves logging unchanged.
			boolean isDebug = bundle.getBoolean(SET_LOG);
			Log.d("debug_open", "isDebug ="+isDebug);
			if(isDebug) {
				CMLog.setDebugModel(true);	
	    	}
		}catch(Exception e){
			Log.d("debug_open", "isDebug ="+e.getMessage());
	      	e.printStackTrace();
		}

		CMLog.d(TAG + ".init   mainActivity:" + mainActivity);
		AppKeys.init(mContext);
		SharePreferenceLoginSDK.init(mContext);

		// Runs every platform check now so the caches are filled at start-up; the Facebook check
		// relies on the mContext set above.
		isSupportWechat();
		isSupportQQ();
		isSupportTencent();
		isSupportSina();
		isSupportFacebook();
	}
	
	public static ILoginFucCallback getLoginCallBack() {
		if (loginCallBack == null) {
			throw new RuntimeException("callback can not be null!  should call LoginSDK.init() first!");
		}
		return loginCallBack;
	}

	public static String getUnityReceiver() {
		return unityReceiver;
	}
	
	public static Activity getActivityRef() {
		if(activityRef == null){
			throw new RuntimeException("LoginSDK.mActRef can not be null!  should call LoginSDK.init() first!");
		}
		
		return activityRef.get();
	}

	public static IAppKeysCallback getAppKeysCallback() {
		if(appKeysCallback == null){
			throw new RuntimeException("mAppKeysCallback can not be null!  should call LoginSDK.init() first!");
		}

		return appKeysCallback;
	}

	/**
	 * @brief 判断当前登录平台功能是否支持
	 * @param platformType 传入LoginMgrBase.TYPE_LOGIN_PLATFORM_XXX的值
	 * @return true 表示支持当前功能， false表示不支持当前功能。
	 */
	public static boolean isPlatformSupport(int platformType) {
		// GP needs no library: GPLogin hands the sign-in to the game. Any other value reports false.
		boolean isSupport = false;
		switch (platformType) {
			case LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT:
				isSupport = isSupportWechat();
				break;
			case LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ:
				isSupport = isSupportQQ();
				break;
			case LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA:
				isSupport = isSupportSina();
				break;
			case LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK:
				isSupport = isSupportFacebook();
				break;
			case LoginMgrBase.TYPE_LOGIN_PLATFORM_GP:
				isSupport = true;
				break;
			default:
				break;
		}

		return isSupport;
	}
}
