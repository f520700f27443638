/*
 * Holds the platform-type and result-code constants, the current-platform state and the logic that
 * does not depend on a platform. The choice of ILogin and the lifecycle hooks are left to a
 * subclass. Each delegating method looks up an ILogin through getLoginPlatform and skips the call
 * when there is none. It also parses ranking JSON into two reused lists of RankUserInfo, and picks
 * up to three neighbouring entries around a given id for sharing.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginMgrBase {

	public static final int		TYPE_LOGIN_PLATFORM_NONE		= 0;
	public static final int		TYPE_LOGIN_PLATFORM_WECHAT		= 1001;
	public static final int		TYPE_LOGIN_PLATFORM_PHONE		= 1002;
	public static final int		TYPE_LOGIN_PLATFORM_QQ			= 1003;
	public static final int		TYPE_LOGIN_PLATFORM_SINA		= 1004;
	public static final int		TYPE_LOGIN_PLATFORM_FACEBOOK	= 2001;
	public static final int		TYPE_LOGIN_PLATFORM_TWITTER		= 2002;
	public static final int		TYPE_LOGIN_PLATFORM_GP			= 2003;

    public static final int		LOGIN_SUCCESS					= 0;
    public static final int		LOGIN_CACEL						= 1;
    public static final int		LOGIN_FAIL						= 2;
    
    /**
     * Written by subclasses on login and reset by loginOut. Subclasses use it to route events that
     * carry no platform type.
     */
    protected int mCurPlatformType = TYPE_LOGIN_PLATFORM_NONE;
    
    public abstract void loginIn(Activity activity, int platformtType);
    public abstract UserInfo getMeInfo();
    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);
    public abstract void onNewIntent(Intent intent);
	public abstract ILogin getLoginPlatform(int platformtType);
	public abstract void onCreate(Activity activity);
	public abstract void onStart(Activity activity);
	public abstract void onStop(Activity activity);
	public abstract void onDestroy(Activity activity);
	public abstract void onPaused(Activity activity);
	public abstract void onResume(Activity activity);
	public abstract String getUserPictureByIdWithNoToken(String id);

    public void loginOut(int platformType) {
    	// Reset whatever platform is passed, so logging out of any platform stops routing events
    	// to the current one.
    	mCurPlatformType = TYPE_LOGIN_PLATFORM_NONE;
    	ILogin login = getLoginPlatform(platformType);
    	if(login != null){
    		login.loginOut();
    	}
	}
    
    public boolean isLogin(int platformType) {
    	ILogin login = getLoginPlatform(platformType);
    	// When no handler exists for the type, the user counts as not logged in.
    	if(login != null){
    		return login.isLogin();
    	}
    	return false;
	}

	public void reqMeInfo(int platformType) {
		ILogin login = getLoginPlatform(platformType);
		if (login != null) {
			login.reqMeInfo();
		}
	}

	public void reqMeFriends(int platformType) {
		ILogin login = getLoginPlatform(platformType);
		if (login != null) {
			login.reqMeFriends();
		}
	}

	public void reqInviteAbleFriends(int platformType) {
		ILogin login = getLoginPlatform(platformType);
		if (login != null) {
			login.reqInviteAbleFriends();
		}
	}

	public String getToken(int  platformType) {
		ILogin login = getLoginPlatform(platformType);
		if(login != null) {
			return login.getToken();
		}
		return null;
	}
	
	public void refreshAccessToken(int platformType) {
		ILogin login = getLoginPlatform(platformType);
		if(login != null) {
			login.justRefreshAccesstoken();
		}
	}

	/**
	 * Reused by the parse methods below: each parse clears and refills the same list, so a list
	 * returned earlier changes on the next parse.
	 */
	private List<RankUserInfo> topCharts = new ArrayList<RankUserInfo>();
	private List<RankUserInfo> singlesRanking = new ArrayList<RankUserInfo>();

	/**
	 * Returns the index of the first entry whose fbid matches, ignoring case. Returns -1 when fbid
	 * is empty, the list is null or empty, or nothing matches. Entries with a null fbid never
	 * match.
	 */
	public static int getPositionAtRank(String fbid, List<RankUserInfo> toppings) {
		int position = -1;

		if (TextUtils.isEmpty(fbid) || toppings == null || toppings.isEmpty()) {
			return position;
		}

		int count = toppings.size();
		for (int i = 0; i < count; i++) {
			if (fbid.equalsIgnoreCase(toppings.get(i).fbid)) {
				position = i;
				break;
			}
		}
		return position;
	}

	public List<RankUserInfo> getRankUserForSharePic(String fbid, List<RankUserInfo> toppings) {

		// Returns up to three adjacent entries that include the match, or an empty list when there
		// is no match. With five entries, position 0 gives indices 0,1,2, position 4 (the last)
		// gives 2,3,4, and position 2 gives 1,2,3. The bounds checks shrink the window for short
		// lists: with two entries and position 1, indices -1..1 give 0 and 1.
		List<RankUserInfo> assignedUsers = new ArrayList<RankUserInfo>();
		int position = getPositionAtRank(fbid, toppings);
		int count = toppings.size();

		if (position >= 0) {
			// Tested before the last-entry case, so a one-entry list comes here and yields just
			// that entry.
			if (position == 0) {
				for (int i = 0; i < 3; i++) {
					if (count > i) {
						assignedUsers.add(toppings.get(i));
					}
				}
			} else if (position == count - 1) {
				for (int i = count - 3; i < count; i++) {
					if (i >= 0 && count > i) {
						assignedUsers.add(toppings.get(i));
					}
				}
			} else {
				for (int i = position - 1; i < position + 2; i++) {
					if (i >= 0 && count > i) {
						assignedUsers.add(toppings.get(i));
					}
				}
			}
		}

		return assignedUsers;
	}

	public List<RankUserInfo> getTopChartsFromJson(String json) {
		// Cleared even when the input is empty, so a null or empty string returns an empty list.
		topCharts.clear();
		if (TextUtils.isEmpty(json)) {
			return topCharts;
		}
		try {
			JSONObject jObject = new JSONObject(json);
			// A malformed document, a non-object element, or a field that cannot be read as an
			// integer throws JSONException. It is caught, and the entries parsed up to that point
			// stay in the list.
			if (!jObject.isNull("rank_list")) {
				JSONArray rank_lists = jObject.getJSONArray("rank_list");
				int count = rank_lists.length();
				for (int i = 0; i < count; i++) {
					JSONObject listObj = rank_lists.getJSONObject(i);
					RankUserInfo userInfo = new RankUserInfo();

					// fbid
					if (!listObj.isNull("fbid")) {
						userInfo.fbid = listObj.getString("fbid");
					}

					// nickname
					if (!listObj.isNull("nickname")) {
						userInfo.nickname = listObj.getString("nickname");
					}

					// crown
					if (!listObj.isNull("crown")) {
						userInfo.crown = listObj.getInt("crown");
					}

					// star
					if (!listObj.isNull("star")) {
						userInfo.star = listObj.getInt("star");
					}

					// level
					if (!listObj.isNull("level")) {
						userInfo.level = listObj.getInt("level");
					}

					// Filled by the subclass's picture lookup for every entry, including entries
					// with no fbid.
					userInfo.pic = getUserPictureByIdWithNoToken(userInfo.fbid);

					topCharts.add(userInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return topCharts;
	}

	public List<RankUserInfo> getTopChartsList() {
		return topCharts;
	}

	// singles ranking
	public List<RankUserInfo> getSinglesRankingFromJson(String json) {
		// Parses the same way as getTopChartsFromJson, except that each entry reads score instead
		// of crown, into the separate singlesRanking list.
		singlesRanking.clear();
		if (TextUtils.isEmpty(json)) {
			return singlesRanking;
		}
		try {
			JSONObject jObject = new JSONObject(json);
			if (!jObject.isNull("rank_list")) {
				JSONArray rank_lists = jObject.getJSONArray("rank_list");
				int count = rank_lists.length();
				for (int i = 0; i < count; i++) {
					JSONObject listObj = rank_lists.getJSONObject(i);
					RankUserInfo userInfo = new RankUserInfo();

					// fbid
					if (!listObj.isNull("fbid")) {
						userInfo.fbid = listObj.getString("fbid");
					}

					// nickname
					if (!listObj.isNull("nickname")) {
						userInfo.nickname = listObj.getString("nickname");
					}

					// star
					if (!listObj.isNull("star")) {
						userInfo.star = listObj.getInt("star");
					}

					// score
					if (!listObj.isNull("score")) {
						userInfo.score = listObj.getInt("score");
					}

					// level
					if (!listObj.isNull("level")) {
						userInfo.level = listObj.getInt("level");
					}

					userInfo.pic = getUserPictureByIdWithNoToken(userInfo.fbid);

					singlesRanking.add(userInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return singlesRanking;
	}

	public List<RankUserInfo> getSinglesRankingList() {
		return singlesRanking;
	}
}
