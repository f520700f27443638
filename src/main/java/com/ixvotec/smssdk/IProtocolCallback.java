/*
 * A body that is itself empty reads the same as a failure.
 */
package com.ixvotec.smssdk;

/**
 * Answer of a login-service call: the response body, or "" when the call failed.
 */
public interface IProtocolCallback {
	void onProtocolCallback(String result);
}
