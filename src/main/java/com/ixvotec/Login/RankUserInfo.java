/*
 * Plain data holder with public fields for one rank-list entry; nothing here checks the values.
 */
package com.ixvotec.Login;

/**
 * One entry of a rank list parsed by LoginMgrBase; pic is the Facebook picture URL of fbid.
 */
public class RankUserInfo {
	public String fbid;
	public String nickname;
	public int crown;
	public int star;
	public int score;
	public int level;
	public String pic;
}
