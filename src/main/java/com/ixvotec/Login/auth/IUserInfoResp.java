/*
 * Single callback that carries success and either the user's JSON or an error message.
 */
package com.ixvotec.Login.auth;

/**
 * Answer to a user-info request: the user's JSON on success, else the message to show.
 */
public interface IUserInfoResp {
	void onResp(boolean isSuccess, String userInfo);
}
