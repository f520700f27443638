/*
 * Contract a WeChat helper implements. auth and refreshToken take the app id and secret on every
 * call, and user info answers through IUserInfoResp.
 */
package com.ixvotec.Login.auth;

import android.content.Context;

/**
 * WeChat authorisation, registered with LoginShareHelper by WechatHelper.
 */
public interface IAuthWechat {
	void auth(Context context, String appId, String secret);
	void refreshToken(Context context, String appId, String secret);
	void requestUserInfo(Context context, IUserInfoResp callback);
}
