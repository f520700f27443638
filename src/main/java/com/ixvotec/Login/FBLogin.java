/*
 * Connects the Facebook SDK to the ILogin contract through one shared instance. Login outcomes go
 * from the SDK's registered callback to LoginMgr's login callback. User-info and friends queries
 * answer through LoginSDK's callback instead. Logged-in state always comes from the SDK's current
 * AccessToken and Profile. The only thing kept here is the CallbackManager, and onCreate must
 * create it before onActivityResult can pass results on.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.internal.ImageRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixvotec.loginUtil.CMLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Login handler for platform code 2001, through the Facebook SDK. LoginMgr runs it inside
 * LoginShareEntryActivity: onCreate registers for the result, loginIn starts the SDK's login and
 * onActivityResult hands the answer back to the SDK, which reports it to the login callback.
 */
public class FBLogin implements ILogin {
	/**
	 * Read permissions asked for at login; isFBUserHaveFriendsPermission checks whether the second
	 * one was granted.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "user_friends");
	private static final int PICTURE_SIZE = 200;
	/**
	 * Null until the first onCreate, and replaced on each later onCreate.
	 */
	private CallbackManager callbackManager;

	/**
	 * Holder class: the JVM creates the instance once, during class initialisation, on the first
	 * getInstance call.
	 */
	static final class InstanceHolder {
		static final FBLogin instance = new FBLogin();
	}

	public static FBLogin getInstance() {
		return InstanceHolder.instance;
	}

	private FBLogin() {
	}

	/**
	 * Every outcome is reported under the Facebook platform code, and msg is set only for errors.
	 */
	private static void loginCallback(int result, String msg) {
		LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK, result, msg);
	}

	@Override
	public void onCreate(Activity activity) {
		callbackManager = CallbackManager.Factory.create();
		// onActivityResult feeds only the newest manager, so only this registration's callback
		// sees later results.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				CMLog.d("LoginSDK", "FBLogin.onSuccess");
				loginCallback(LoginMgrBase.LOGIN_SUCCESS, null);
			}

			@Override
			public void onCancel() {
				CMLog.d("LoginSDK", "FBLogin.onCancel");
				loginCallback(LoginMgrBase.LOGIN_CACEL, null);
			}

			@Override
			public void onError(FacebookException error) {
				CMLog.d("LoginSDK", "FBLogin.onError  " + error);
				// The SDK's error text becomes msg for the game.
				loginCallback(LoginMgrBase.LOGIN_FAIL, error.getMessage());
			}
		});
	}

	@Override
	public void loginIn(Activity activity) {
		// The SDK starts its own login screen from activity. Its result comes back through that
		// activity's onActivityResult, and from there through this class's.
		LoginManager.getInstance().logInWithReadPermissions(activity, PERMISSIONS);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without an earlier onCreate there is no manager, and the result is dropped with no
		// callback.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void loginOut() {
		LoginManager.getInstance().logOut();
	}

	@Override
	public boolean isLogin() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		// An expired token counts as logged out, but getToken still returns its string.
		return token != null && !token.isExpired();
	}

	@Override
	public String getToken() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		return token != null ? token.getToken() : null;
	}

	@Override
	public String getUserPictureById(String userId) {
		// Null or empty ids give null instead of a URL.
		if (TextUtils.isEmpty(userId)) {
			return null;
		}
		// The current token is added to the URL; it is null when logged out.
		return ImageRequest.getProfilePictureUri(userId, PICTURE_SIZE, PICTURE_SIZE, getToken()).toString();
	}

	/**
	 * Picture URL of any user (rank lists); null for a missing id.
	 */
	public String getUserPictureByIdWithNoToken(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return null;
		}
		return ImageRequest.getProfilePictureUri(userId, PICTURE_SIZE, PICTURE_SIZE).toString();
	}

	public boolean isFBUserHaveFriendsPermission() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		// Checks the permission set recorded in the current token.
		return token != null && token.getPermissions().contains("user_friends");
	}

	@Override
	public void justRefreshAccesstoken() {
		// Nothing is told when the refresh ends.
		AccessToken.refreshCurrentAccessTokenAsync();
	}

	/**
	 * Answers at once from the current token and the profile that the SDK fetches after login, in
	 * the form WechatAuth gives: id, name (once the profile is known), AvatarImageUrl and platform.
	 * Nothing is answered while logged out.
	 */
	@Override
	public void reqMeInfo() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			return;
		}
		Profile profile = Profile.getCurrentProfile();
		try {
			JSONObject info = new JSONObject();
			info.put("id", token.getUserId());
			// JSONObject.put with a null value removes the key, so name is simply absent until the
			// SDK has a profile.
			info.put("name", profile != null ? profile.getName() : null);
			info.put("AvatarImageUrl", getUserPictureById(token.getUserId()));
			info.put("platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK);
			// Answers at once on the caller's thread, with isActiveConn false.
			LoginSDK.getLoginCallBack().reqMeInfoCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK, info.toString(), false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reqMeFriends() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			return;
		}
		GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {
			@Override
			public void onCompleted(JSONArray objects, GraphResponse response) {
				// objects is null when the request failed. The game then gets the response's error
				// as text, or "null" if there is none.
				if (objects != null) {
					LoginSDK.getLoginCallBack().reqMeFriendsCallback(LoginMgrBase.LOGIN_SUCCESS, objects.toString());
				} else {
					LoginSDK.getLoginCallBack().reqMeFriendsCallback(LoginMgrBase.LOGIN_FAIL, String.valueOf(response.getError()));
				}
			}
		}).executeAsync();
	}

	/**
	 * Nothing is answered for invitable friends on this platform.
	 */
	@Override
	public void reqInviteAbleFriends() {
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
