/*
 * Holds the static request settings that SmsLoginHelp reads: endpoint base, protocol version,
 * check types and the runtime product id. initPid stores that id and switches CMLog debug mode on
 * when the manifest meta-data flag SET_PROMOTION_LOG is true.
 */
package com.ixvotec.smssdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixvotec.loginUtil.CMLog;

public class SmsSdkConfig {
	public static final String HOST = "https://login-service.example";
	public static final String CHECK_TYPE_GP = "GP";
	public static final String CHECK_TYPE_TEL = "TEL";
	public static final int PROTOCOL_VER = 1;
	/**
	 * Stays 0 until initPid runs.
	 */
	public static int PID;
	public static final String SET_LOG = "SET_PROMOTION_LOG";
	
	public static void initPid(Context context, int id) {
		PID = id;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key reads as false. With no meta-data bundle at all, metaData is null, and
			// the resulting exception is caught and logged.
			boolean isDebug = appInfo.metaData.getBoolean(SET_LOG);
			Log.d("debug_open", "isDebug =" + isDebug);
			if(isDebug){
				CMLog.setDebugModel(true);
			}
		} catch (Exception e) {
			Log.d("debug_open", "isDebug =" + e.getMessage());
			e.printStackTrace();
		}
	}
}
