/*
 * ShareHelper hands it to every platform constructor except the system share's.
 */
package com.ixvotec.share;

/**
 * Result of one share: 1 success, 0 failure, 2 cancel (ShareCommons.RESULT_*).
 */
public interface IShareCallback {
    void onShareResult(int result);
}
