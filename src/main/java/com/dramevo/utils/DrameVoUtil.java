/*
 * Static helpers that report device, locale and app details and read and write values in one named
 * SharedPreferences file, with the "keychain" calls routed to that same file. init() fills the
 * three static fields that every preferences method and every activity-based lookup share, so it
 * has to run before them. Until then the prefs name is empty, and the preference calls only log a
 * warning and return a default. Typed values go through matching put and get calls, and the double
 * overloads store floats, so a double read back is the float-rounded value.
 */
package com.dramevo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

public class DrameVoUtil {

    /**
     * Name of the preferences file. It stays empty until init() sets it, and the preference
     * methods test for that empty value to detect a missing init.
     */
    private static String sPrefsName = "";
    /**
     * Activity used for context lookups. It is null until init(), so methods that use it without a
     * check need init() to have run first.
     */
    private static Activity sActivity = null;
    /**
     * Stays false until init(), so any warning logged before init is dropped.
     */
    private static boolean sbLogging = false;

    /**
     * Writes to standard output with a fixed prefix, and only when logging was enabled in init().
     */
    private static void logMessage(String message) {
        if (sbLogging) {
            System.out.println("[DRAMEVO]: " + message);
        }
    }

    @SuppressWarnings("unused")
    public static String decodedTokenString(String sEncodedString) {
        // Decodes with Base64.DEFAULT and builds the string with the platform default charset.
        // Malformed input makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(sEncodedString, Base64.DEFAULT));
    }

    @SuppressWarnings("unused")
    public static String generateGUIDString() {
        // Returns a random UUID in its 36-character hyphenated form, new on every call.
        return UUID.randomUUID().toString();
    }

    @SuppressWarnings("unused")
    public static String getAndroidId() {
        // Needs init() to have set sActivity.
        return Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressWarnings("unused")
    public static String getAppBuildNumberString() {
        String sBuildNumber = "";
        if (sActivity != null) {
            try {
                // Returns versionCode as a decimal string. A lookup failure is swallowed and
                // leaves the empty string.
                sBuildNumber = String.valueOf(sActivity.getApplicationContext().getPackageManager()
                        .getPackageInfo(sActivity.getApplicationContext().getPackageName(), 0)
                        .versionCode);
            } catch (Exception e) {
            }
        } else {
            logMessage("WARNING: calling getAppBuildNumberString() without sActivity set");
        }
        return sBuildNumber;
    }

    @SuppressWarnings("unused")
    public static String getAppVersionString() {
        String sVersionString = "";
        if (sActivity != null) {
            try {
                sVersionString = sActivity.getApplicationContext().getPackageManager()
                        .getPackageInfo(sActivity.getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
        } else {
            logMessage("WARNING: calling getAppVersionString() without sActivity set");
        }
        return sVersionString;
    }

    @SuppressWarnings("unused")
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    @SuppressWarnings("unused")
    public static String getDeviceModelName() {
        return String.valueOf(Build.MODEL);
    }

    @SuppressWarnings("unused")
    public static String getDeviceModelType() {
        return String.valueOf(Build.DEVICE);
    }

    @SuppressWarnings("unused")
    public static Double getDoubleFromUserDefaultsForKey(String sKey) {
        // An empty name means init() has not supplied a file, so the read is skipped.
        if (sPrefsName != "") {
            SharedPreferences sharedprefs = sActivity.getSharedPreferences(sPrefsName, Context.MODE_PRIVATE);
            try {
                // A missing key reads as 0.0f. A key holding another type, such as an int written
                // by the int overload, makes getFloat throw ClassCastException, which falls
                // through to return 0.0. Widening shows the float rounding: a stored 0.1 comes
                // back as 0.10000000149011612.
                float fPrefsFloat = sharedprefs.getFloat(sKey, 0.0f);
                return (double) fPrefsFloat;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            logMessage("WARNING: prefs file name not specified before call to getDoubleFromUserDefaultsForKey. Was init() called? key: " + sKey);
        }
        // Reached only when the read did not return, either because the name was empty or because
        // getFloat threw.
        logMessage("WARNING: getDoubleFromUserDefaultsForKey failed for key: " + sKey);
        return 0.0;
    }

    @SuppressWarnings("unused")
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    @SuppressWarnings("unused")
    public static String getSaveFilePathWithFileName(String sFileName) {
        // The file name is appended with no separator, so callers include the leading slash:
        // "/save.dat" gives the files directory path followed by "/save.dat".
        String sSaveFilePath = sActivity.getFilesDir().getAbsolutePath();
        sSaveFilePath += sFileName;
        return sSaveFilePath;
    }

    @SuppressWarnings("unused")
    public static String getStringFromKeychain(String sKey) {
        // Keychain values are kept in the shared preferences
        return getStringFromUserDefaultsForKey(sKey);
    }

    @SuppressWarnings("unused")
    public static String getStringFromUserDefaultsForKey(String sKey) {
        if (sPrefsName != "") {
            SharedPreferences sharedprefs = sActivity.getSharedPreferences(sPrefsName, Context.MODE_PRIVATE);
            try {
                // A missing key and a stored empty string both come back as "", as do the failure
                // paths below.
                return sharedprefs.getString(sKey, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            logMessage("WARNING: prefs file name not specified before call to getStringFromUserDefaultsForKey. Was init() called? key: " + sKey);
        }
        logMessage("WARNING: getStringFromUserDefaultsForKey failed for key: " + sKey);
        return "";
    }

    public static int getSystemMemInMB(){
        // Reports total RAM as the system sees it, not free memory. Needs init() to have set
        // sActivity.
        ActivityManager activityManager = (ActivityManager) sActivity.getSystemService( Context.ACTIVITY_SERVICE );
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo( mi );
        // 1048576 is 1024 × 1024, so 4294967296 bytes gives 4096.
        long totalMegs = mi.totalMem / 1048576L; //Bytes to Megabytes

        return (int)totalMegs;
    }

    public static String getSystemVersion(){
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Overwrites all shared state, so a later call switches the activity, the preferences file and
     * logging for every helper at once.
     */
    public static void init(Activity activity, String prefName, boolean bLogging) {
        sActivity = activity;
        sPrefsName = prefName;
        sbLogging = bLogging;
        logMessage("DrameVoUtil.java initialized");
    }

    @SuppressWarnings("unused")
    public static void removeKeyFromUserDefaults(String sKey) {
        if (sPrefsName != "") {
            SharedPreferences.Editor prefs = sActivity.getSharedPreferences(sPrefsName, Context.MODE_PRIVATE).edit();
            prefs.remove(sKey);
            // commit() writes synchronously before returning. The save methods use apply()
            // instead, which updates memory at once and writes to disk in the background.
            prefs.commit();
        } else {
            logMessage("WARNING: prefs file name not specified before call to removeKeyFromUserDefaults. Was init() called? key: " + sKey);
        }
    }

    @SuppressWarnings("unused")
    public static void saveKeyValuePairToUserDefaults(String sKey, String sValue, boolean bForce) {
        // Also guards against a null name, which init() could pass.
        if (sPrefsName == null || sPrefsName == "")  {
            logMessage("WARNING: prefs file name not specified. Was init() called?");
            return;
        }
        SharedPreferences sharedPrefs = sActivity.getApplicationContext().getSharedPreferences(sPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(sKey, sValue);
        editor.apply();
    }

    @SuppressWarnings("unused")
    public static void saveStringToKeychain(String sKey, String sValue) {
        // Keychain values are kept in the shared preferences
        saveKeyValuePairToUserDefaults(sKey, sValue, false);
    }


    @SuppressWarnings("unused")
    public static int timeZoneOffsetInHours() {
        int iOffset = 0;
        // Pattern "Z" formats the default zone's current offset as a sign plus four digits, such
        // as "+0530" or "-0800".
        DateFormat date = new SimpleDateFormat("Z");
        String localTime = date.format(System.currentTimeMillis());
        try {
            iOffset = Integer.parseInt(localTime);
            // Integer division keeps whole hours only: "+0530" parses to 530 and gives 5, and
            // "-0800" gives -8. Any leftover half hour is dropped.
            iOffset /= 100;
        } catch (NumberFormatException e) {
            logMessage("timeZoneOffsetInHours(). Could not parse offset string: " + localTime);
        }
        return iOffset;
    }

    public static void saveKeyValuePairToUserDefaults(String sKey, int iValue, boolean bForce) {
        if (sPrefsName != "") {
            SharedPreferences sharedPrefs = sActivity.getApplicationContext().getSharedPreferences(sPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt(sKey, iValue);
            editor.apply();
        } else {
            logMessage("WARNING: prefs file name not specified. Was init() called?");
        }
    }

    public static void saveKeyValuePairToUserDefaults(String sKey, double dValue, boolean bForce) {
        if (sPrefsName != "") {
            SharedPreferences sharedPrefs = sActivity.getApplicationContext().getSharedPreferences(sPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // Narrowed to float, the only floating type SharedPreferences stores.
            // getDoubleFromUserDefaultsForKey reads it back with getFloat.
            editor.putFloat(sKey, (float)dValue);
            editor.apply();
        } else {
            logMessage("WARNING: prefs file name not specified. Was init() called?");
        }
    }
}
