/*
 * Failure is 3 here, not the 0 that IShareCallback uses.
 */
package com.ixvotec.share;

/**
 * Takes the response code of a WeChat or QQ share: 1 success, 2 cancel, 3 failure.
 */
public interface IShareRespCallback {
    void onResponse(int errCode);
}
