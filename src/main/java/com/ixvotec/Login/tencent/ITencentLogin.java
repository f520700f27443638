/*
 * Extends ILogin with token validity checks and an asynchronous token refresh; its integer result
 * arrives through RefreshTokenCallback.
 */
package com.ixvotec.Login.tencent;

import com.ixvotec.Login.ILogin;

/**
 * A Tencent platform's login (WeChat, QQ), with its token state and a refresh done as a login.
 */
public interface ITencentLogin extends ILogin {
	boolean isAccessTokenValid();
	boolean isRefreshTokenValid();
	void refreshToken(RefreshTokenCallback callback);

	interface RefreshTokenCallback {
		void onRefreshTokenResult(int result);
	}
}
