/*
 * Static wrapper over one private SharedPreferences file, shared by every caller in the process.
 * init stores the application context and opens the file once. Until init has run, every getter
 * returns its default and every setter or removal does nothing. Writes go through apply on Android
 * 2.3 and later, and through commit before that.
 */
package com.ixvotec.bricksnballs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

public class SharePreferenceHelper {
	public static final String KEY_APP_CHILD_CHANNEL_ID = "key_app_child_channel_id";
	public static final String KEY_CHANNEL_ID = "key_channel_id";
	public static final String KEY_CLOUD_OPENSCREEN_DATA = "cloud_openscreen_data";
	public static final String KEY_CLOUD_LANGUAGE = "cloud_current_language";
	public static final String LAST_SHOW_TIME = "last_show_open_screen_time";
	public static final String LAUNCH_TIME = "launch_time";
	public static final String LOCAL_CLOUD_VERSION = "local_cloud_version";
	public static final String LOCAL_APP_VERSION = "local_app_version";
	public static final String APP_LAUNCH_TIME = "app_launch_time";
	public static final String HIT_TOP_LAUNCH_TIME = "hit_top_launch_time";
	public static final String LAST_SHOW_HIT_TOP_TIME = "last_show_hit_top_time";
	public static final String PROMOTION_APP_STATUS = "promotion_app_status";
	public static final String KEY_GAID = "key_gaid";
	public static final String LAST_LAST_SHIELD_TIME = "last_last_shield_time";
	/**
	 * Opened lazily once and cached; a later init with another context keeps this same instance.
	 */
	private static SharedPreferences prefs;

	@SuppressLint("NewApi")
	private static void applyEdits(final SharedPreferences.Editor editor) {
		// apply updates memory at once and writes to disk in the background, so a read straight
		// after a set sees the new value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	private static Context appContext;

	/**
	 * Returns null before init; every caller treats that as no storage.
	 */
	private static SharedPreferences getPrefs() {
		if (appContext == null)
			return null;

		if (prefs == null) {
			prefs = appContext.getSharedPreferences("openscreen_save_data",
					Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static void init(Context context) {
		// Keeps the application context rather than the one passed in, so an Activity or receiver
		// context is not held in a static field.
		appContext = context.getApplicationContext();
		getPrefs();
	}

	public static void setString(final String key, final String value) {
		SharedPreferences prefs = getPrefs();
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			applyEdits(editor);
		}
	}

	/**
	 * A key stored under another type makes the underlying getString throw ClassCastException.
	 */
	public static String getString(final String key,final String defaultValue) {
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			return prefs.getString(key, defaultValue);
		}
		return defaultValue;
	}
	public static void setInt(final String key, final int value) {
		SharedPreferences prefs = getPrefs();
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, value);
			applyEdits(editor);
		}
	}

	public static int getInt(final String key,final int defaultValue) {
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			return prefs.getInt(key, defaultValue);
		}
		return defaultValue;
	}
	
	public static void setLong(final String key, final long value) {
		SharedPreferences prefs = getPrefs();
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(key, value);
			applyEdits(editor);
		}
	}
	
	public static long getLong(final String key,final long defaultValue) {
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			return prefs.getLong(key, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * 删除key
	 * 
	 * @param key
	 */
	public static void removeKey(final String key) {
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			applyEdits(editor);
		}
	}

	/**
	 * Returns null before init; otherwise the key set of the map from getAll, which callers must
	 * not modify.
	 */
	public static Set<String> getAllKey(){
		SharedPreferences prefs = getPrefs();
		if (prefs == null) return null;
		
		return prefs.getAll().keySet();
	}
}
