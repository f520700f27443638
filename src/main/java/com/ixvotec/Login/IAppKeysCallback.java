/*
 * Supplies each platform's app id, the WeChat secret and the Sina redirect URL when asked.
 */
package com.ixvotec.Login;

/**
 * Gives each platform's keys, given to LoginSDK.init.
 */
public interface IAppKeysCallback {
	String getWechatAppId();
	String getWechatSecret();
	String getQQAppId();
	String getSinaAppId();
	String getSinaRedirectUrl();
}
