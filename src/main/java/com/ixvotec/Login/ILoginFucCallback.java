/*
 * Callbacks into the game for login, user info, friends and Play Games results, plus
 * getPlayerInfo, a query the game answers.
 */
package com.ixvotec.Login;

import org.json.JSONObject;

/**
 * The game's side of the login library, given to LoginSDK.init.
 */
public interface ILoginFucCallback {
	void loginCallback(int platformType, int result, String msg);
	void reqMeInfoCallback(int result, String msg, boolean isActiveConn);
	void reqMeFriendsCallback(int result, String msg);
	void reqInvitableFriendsCallback(int result, String msg);
	void reportDmcFbInfo(JSONObject msg);
	void reqPlayGamesUserInfo();
	String getPlayerInfo();
}
