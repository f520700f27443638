/*
 * Records each dismissal of a notification by appending one query-style entry to a JSON list of
 * strings kept in shared preferences under cancellist.
 */
package com.ixvotec.bricksnballs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.util.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NotifyCancelReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null){
			// Must run before any read, since the helper returns defaults and drops writes until a
			// context is set.
			SharePreferenceHelper.init(context);
			String strList = SharePreferenceHelper.getString("cancellist", "");
			Type type = new TypeToken<ArrayList<String>>(){}.getType();
			Gson gson = new Gson();
			List<String> tableList = gson.fromJson(strList, type);
			// A missing entry reads back as an empty string, which Gson parses to null, so start a
			// fresh list.
			if(tableList == null) {
				tableList = new ArrayList<String>();
			}
			int num = intent.getIntExtra("desId", -1);
			tableList.add("uptime="+System.currentTimeMillis()+"&network="+ NetUtil.getNetworkState(context) +"&action=3&number="+num);
			SharePreferenceHelper.setString("cancellist", gson.toJson(tableList));
		}
	}
}
