/*
 * LoginShareHelper holds the instance, and a result of 0 completes a Weibo login.
 */
package com.ixvotec.share;

/**
 * Told by the Weibo auth helper when authorisation starts and how it ended: 0 ok, 1 failed,
 * 2 cancelled, 3 local session expired.
 */
public interface ISinaRespCallback {
    void callAppAuth();

    void onLoginResult(int result);
}
