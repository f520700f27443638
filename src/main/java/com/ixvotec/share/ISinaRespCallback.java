package com.ixvotec.share;

/**
 * Takes the result of a Weibo authorisation: 0 ok, 1 failed, 2 cancelled, 3 local session expired.
 */
public interface ISinaRespCallback {
    void onLoginResult(int result);
}
