/*
 * Two-step callback: callAppAuth when authorisation begins, then onLoginResult with its result
 * code.
 */
package com.ixvotec.Login.auth;

/**
 * Told by a platform's auth helper when authorisation starts and how it ended: 0 ok, 1 cancelled,
 * 2 failed, 3 local session expired.
 */
public interface IAuthCallback {
	void callAppAuth();
	void onLoginResult(int result);
}
