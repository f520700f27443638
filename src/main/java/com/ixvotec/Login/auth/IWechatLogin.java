/*
 * Two-method hook that reads the WeChat token and ends the session.
 */
package com.ixvotec.Login.auth;

/**
 * Optional WeChat session owner; when registered with LoginShareHelper it gives the token and
 * handles logout instead of TokenKeeper.
 */
public interface IWechatLogin {
	String getToken();
	void logout();
}
