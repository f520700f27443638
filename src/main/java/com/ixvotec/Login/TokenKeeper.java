/*
 * Saves login data in SharedPreferences across three separate files: "wechat_token_" plus the app
 * id for the OAuth token, "qq_info" plus the app id for cached QQ user info, and
 * "user_info_name.xml" for cached user-info JSON and the time of its last request. saveToken
 * parses a JSON token response into a TokenInfo that holds an absolute expiry time and stores it,
 * and getTokenInfo reads it back. Every write uses commit, so it finishes before the method
 * returns.
 */
package com.ixvotec.Login;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotec.loginUtil.CMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenKeeper {
	/**
	 * Inner (non-static) class, so only a TokenKeeper instance can create one; all times are epoch
	 * milliseconds.
	 */
	public class TokenInfo {
		public long lastRequestTime;
		public long endTime;// 过期时间
		public String accessToken;// accesstoken
		public String refreshToken;// refreshToken
		public String openId;
		public String unionid;
		public long refreshTokenEndTime;// refreshTokenEndTime
	}

	// 线程安全的单例模式实现
	static final class TokenKeeperHolder {
		static final TokenKeeper instance = new TokenKeeper();
	}

	public static TokenKeeper getInstance() {
		return TokenKeeperHolder.instance;
	}

	/**
	 * Returns null for malformed JSON; string fields that are missing become null.
	 */
	private TokenInfo parseTokenInfo(String value) {
		try {
			JSONObject json = new JSONObject(value);
			TokenInfo info = new TokenInfo();

			info.accessToken = json.optString("access_token", null);
			// expires_in is in seconds and is added to the current time in milliseconds, so 7200
			// gives now plus 7,200,000; a missing value makes the token expire now.
			info.endTime = System.currentTimeMillis() + json.optInt("expires_in", 0) * 1000;
			// Parsing leaves lastRequestTime and refreshTokenEndTime at 0.
			info.refreshToken = json.optString("refresh_token", null);
			info.openId = json.optString("openid", null);
			info.unionid = json.optString("unionid", null);

			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void clearQQUserInfo(Context context, String appId) {
		SharedPreferences pref = context.getSharedPreferences("qq_info" + appId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Empties the whole QQ file for this app id.
		editor.clear();
		editor.commit();
	}

	public void clearToken(Context context, String appId) {
		CMLog.d("TokenKeeper.clearToken()   appId:"+appId);
		SharedPreferences pref = context.getSharedPreferences("wechat_token_" + appId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Empties the whole token file, the refresh-token end time included.
		editor.clear();
		editor.commit();
	}

	public long getLastRequestUserInfoTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("user_info_name.xml", Context.MODE_PRIVATE);
		// 0 means the time was never recorded.
		return pref.getLong("user_info_last_request_time", 0);
	}

	/**
	 * 读取QQ缓存的用户信息
	 */
	public QQUserInfo getQQUserInfo(Context context, String appId) {
		SharedPreferences pref = context.getSharedPreferences("qq_info"+appId, Context.MODE_PRIVATE);
		// Always returns a new object, even when nothing is cached: missing keys give null strings
		// and an endTime of 0.
		QQUserInfo info = new QQUserInfo();
		info.payToken = pref.getString("pay_token", null);
		info.openId = pref.getString("open_id", null);
		info.pfKey = pref.getString("pfkey", null);
		info.accessToken = pref.getString("access_token", null);
		info.nickName = pref.getString("nick_name", null);
		info.iconUrl = pref.getString("icon_url", null);
		info.endTime = pref.getLong("end_time", 0);
		return info;
	}

	/**
	 * 读取AccessToken
	 */
	public TokenInfo getTokenInfo(Context context, String appId) {
		SharedPreferences pref = context.getSharedPreferences("wechat_token_" + appId, Context.MODE_PRIVATE);
		String accessToken = pref.getString("key_access_token", null);

		// Whether an access token is stored decides whether any TokenInfo exists.
		if (accessToken == null) {
			return null;
		}

		TokenInfo info = new TokenInfo();
		// A missing expiry or request time defaults to now, which makes the token count as just
		// expired.
		info.endTime = pref.getLong("key_expires", System.currentTimeMillis());
		info.accessToken = accessToken;
		info.refreshToken = pref.getString("key_refresh_token", null);
		info.openId = pref.getString("key_open_id", null);
		info.unionid = pref.getString("key_union_id", null); // 微信
		info.lastRequestTime = pref.getLong("key_request_access_token_time", System.currentTimeMillis());
		// Only saveRefreshTokenEndTime writes this key, so saving a new token keeps it; -1 means
		// it was never saved.
		info.refreshTokenEndTime = pref.getLong("key_refresh_token_endtime", -1);

		return info;
	}

	public String getUserInfoJson(Context context) {
		SharedPreferences pref = context.getSharedPreferences("user_info_name.xml", Context.MODE_PRIVATE);
		return pref.getString("user_info_json_content", null);
	}

	public void saveQQUserInfo(Context context, QQUserInfo info, String appId) {
		// A null info writes nothing.
		if (info == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences("qq_info"+appId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("pay_token", info.payToken);
		editor.putString("open_id", info.openId);
		editor.putString("pfkey", info.pfKey);
		editor.putString("access_token", info.accessToken);
		editor.putString("nick_name", info.nickName);
		editor.putString("icon_url", info.iconUrl);
		editor.putLong("end_time", info.endTime);
		editor.commit();
	}

	public void saveRefreshTokenEndTime(Context context, String appId) {
		SharedPreferences pref = context.getSharedPreferences("wechat_token_" + appId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// 2,592,000,000 ms is 30 days; taking off 5,000 ms ends the stored window 5 seconds early.
		long duration = 2592000000L - 5000L;
		editor.putLong("key_refresh_token_endtime", System.currentTimeMillis() + duration);
		editor.commit();
	}

	public TokenInfo saveToken(Context context, String appId, String value) {

		// If parsing fails, info is null, so saveTokenInfo writes nothing, the old token stays,
		// and null is returned.
		TokenInfo info = parseTokenInfo(value);
		if (info != null){
			info.lastRequestTime = System.currentTimeMillis(); // record accessToken refreshed time
		}
		saveTokenInfo(context, appId, info);
		return info;
	}

	public void saveTokenInfo(Context context, String appId, TokenInfo info) {
		if (info == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences("wechat_token_" + appId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		// Per the SharedPreferences contract, a null string removes its key, so a null accessToken
		// makes getTokenInfo return null afterward.
		editor.putString("key_access_token", info.accessToken);
		editor.putString("key_refresh_token", info.refreshToken);
		editor.putLong("key_expires", info.endTime);
		editor.putString("key_open_id", info.openId);
		editor.putString("key_union_id", info.unionid);
		editor.putLong("key_request_access_token_time", info.lastRequestTime);

		editor.commit();
	}

	public void setLastRequestUserInfoTime(Context context, long value) {
		SharedPreferences pref = context.getSharedPreferences("user_info_name.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("user_info_last_request_time", value);
		editor.commit();
	}

	public void setUserInfoJson(Context context, String value) {
		SharedPreferences pref = context.getSharedPreferences("user_info_name.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("user_info_json_content", value);
		editor.commit();
	}

	/**
	 * Static nested holder for cached QQ data; endTime is in epoch milliseconds and reads back as
	 * 0 when it was never saved.
	 */
	public static class QQUserInfo {
		public String payToken;
		public String openId;
		public String pfKey;
		public String accessToken;
		public String nickName;
		public String iconUrl;
		public long endTime;// 过期时间
	}
}
