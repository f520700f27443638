/*
 * Holds the WeChat app id in a static field, so classes without a callback can reach it;
 * init(Context) reads it from the manifest meta-data entry WX_APPKEY.
 */
package com.ixvotec.Login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * App keys that classes without an IAppKeysCallback read (WXEntryActivity). LoginSDK.init fills
 * them from the manifest meta-data, as its default IAppKeysCallback does.
 */
public class AppKeys {
	public static String WX_APP_ID;

	public static void init(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Null when the meta-data has no WX_APPKEY entry.
			WX_APP_ID = appInfo.metaData.getString("WX_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
