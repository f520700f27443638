/*
 * Static probes of telephony, connectivity and package state, each taking the caller's Context and
 * returning a plain value. The network checks ask ConnectivityManager for the active network, or
 * for all networks, and turn its type and mobile subtype into one of the NETWORK_TYPE codes using
 * the private 2G, 3G and 4G subtype tables. Device identifiers are built by left-padding the
 * telephony device id with zeros to at least 32 characters. Some methods return null, an empty
 * string or a default code on a null context or failure, while others dereference the context
 * directly and expect it to be non-null.
 */
package com.u2.u2core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class AndroidUtils {
    private static final String CMWAP = "cmwap";
    private static final String CTWAP = "ctwap";
    /**
     * These codes are labels, not an ordering by speed: WIFI is 3 and NONE is 4 while 4G is 5, so
     * compare them only for equality.
     */
    public static final int NETWORK_TYPE_4G = 5;
    public static final int NETWORK_TYPE_3G = 2;
    public static final int NETWORK_TYPE_2G = 1;
    public static final int NETWORK_TYPE_WIFI = 3;
    public static final int NETWORK_TYPE_NONE = 4;
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    private static final String TAG = "u2";
    private static final String THREEGWap = "3gwap";
    private static final String UNIWAP = "uniwap";
    /**
     * Minimum length of the zero-padded identifiers built by getIMEI and getUUID.
     */
    private static final int UUID_LENGTH = 32;
    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    public AndroidUtils() {
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuilder builder = new StringBuilder();

        try {
            // Throws SecurityException when the app lacks the phone-state permission, and any
            // throw lands in the catch below.
            String deviceId = telephonyManager.getDeviceId();
            // A null or empty id counts as length 0. A 15-digit IMEI gets 17 zeros for 32
            // characters in all, an id of 32 or more characters gets no zeros, and an empty id
            // gives 32 zeros.
            int idLength = TextUtils.isEmpty(deviceId) ? 0 : deviceId.length();

            // Left-pad the device id with zeros to 32 characters
            for(int i = 0; i < UUID_LENGTH - idLength; ++i) {
                builder.append('0');
            }

            if(!TextUtils.isEmpty(deviceId)) {
                builder.append(deviceId);
            }
        } catch (Exception e) {
            // Anything thrown, including a null TelephonyManager, happens before any append, so
            // the result is exactly 32 zeros.
            for(int i = 0; i < UUID_LENGTH; ++i) {
                builder.append('0');
            }
        }

        return builder.toString();
    }

    public static String getMCC(Context context) {
        if(context == null) {
            return null;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM operator string is the MCC followed by the MNC, so for "310260" the first
            // three characters, "310", are the country code. A shorter or null value, as with no
            // SIM, gives null.
            String simOperator = telephonyManager.getSimOperator();
            if(simOperator != null && simOperator.length() >= 3) {
                return simOperator.substring(0, 3);
            } else {
                return null;
            }
        }
    }

    public static int getNetworkState(Context context) {
        if(context == null) {
            return NETWORK_TYPE_UNKNOWN;
        } else {
            // Stays NONE when there is no connected active network, or when a connected mobile
            // network has a subtype found in none of the three tables.
            int networkType = NETWORK_TYPE_NONE;

            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if(activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // Re-checks the same active network through isWiFiActive. If that check
                        // fails, the result stays NONE.
                        if(isWiFiActive(context)) {
                            networkType = NETWORK_TYPE_WIFI;
                        }
                    } else {
                        int subtype = activeNetworkInfo.getSubtype();
                        if(isMobile2G(subtype)) {
                            networkType = NETWORK_TYPE_2G;
                        } else if(isMobile3G(subtype)) {
                            networkType = NETWORK_TYPE_3G;
                        } else if(isMobile4G(subtype)) {
                            networkType = NETWORK_TYPE_4G;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including a null ConnectivityManager, reports UNKNOWN rather than
                // NONE, which separates "could not tell" from "not connected".
                networkType = NETWORK_TYPE_UNKNOWN;
            }

            return networkType;
        }
    }

    public static String getPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    public static int getPhoneSDKByInt() {
        int sdkInt = 0;

        try {
            sdkInt = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            ;
        }

        return sdkInt;
    }

    public static String getUUID(Context context) {
        if(context == null) {
            return null;
        } else {
            // getIMEI's result is already at least 32 characters, so this padding leaves it as it
            // is and the UUID equals the zero-padded device id.
            String imei = getIMEI(context);
            int imeiLength = TextUtils.isEmpty(imei) ? 0 : imei.length();
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < UUID_LENGTH - imeiLength; ++i) {
                builder.append('0');
            }

            if(!TextUtils.isEmpty(imei)) {
                builder.append(imei);
            }

            return builder.toString();
        }
    }

    public static String getVersionCode(Context context) {
        try {
            // versionCode is read as an int and turned into a decimal string. An unknown package
            // prints a stack trace and yields "".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if(context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    // The active network has to be both available and connected. A null active
                    // network means there is no default network at all.
                    if(activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {
                        Log.i("u2", "isNetworkAvailable fail");
                        return false;
                    }

                    Log.i("u2", "isNetworkAvailable");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached for a null context, a null ConnectivityManager or an exception.
        return false;
    }

    public static boolean isNetworkUp(Context context) {
        // Unlike getNetworkState, this scans every network the system reports, not just the active
        // one, and expects a non-null context.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        boolean isUp = false;

        for(int i = 0; i < allNetworkInfo.length; ++i) {
            // Matches by type name, ignoring case. The loop stops at the first connected WIFI or
            // MOBILE entry, and other types never count.
            if(allNetworkInfo[i].getTypeName().equalsIgnoreCase("WIFI")) {
                if(allNetworkInfo[i].isConnected()) {
                    isUp = true;
                    break;
                }
            } else if(allNetworkInfo[i].getTypeName().equalsIgnoreCase("MOBILE") && allNetworkInfo[i].isConnected()) {
                isUp = true;
                break;
            }
        }

        return isUp;
    }

    public static boolean isWiFiActive(Context context) {
        boolean isActive = false;
        if(context == null) {
            return isActive;
        } else {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // Needs all three: a non-null active network that is connected and of Wi-Fi type.
                if(activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    isActive = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isActive;
        }
    }

    public static boolean isWifiNetworkUp(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        boolean isUp = false;

        for(int i = 0; i < allNetworkInfo.length; ++i) {
            // Same scan as isNetworkUp, limited to WIFI entries.
            if(allNetworkInfo[i].getTypeName().equalsIgnoreCase("WIFI") && allNetworkInfo[i].isConnected()) {
                isUp = true;
                break;
            }
        }

        return isUp;
    }

    /**
     * These subtype tables feed getNetworkState. A subtype listed in none of them, for example one
     * newer than LTE, leaves the network type at NONE.
     */
    private static boolean isMobile2G(int subtype) {
        return subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_EDGE
                || subtype == TelephonyManager.NETWORK_TYPE_CDMA || subtype == TelephonyManager.NETWORK_TYPE_1xRTT
                || subtype == TelephonyManager.NETWORK_TYPE_IDEN;
    }

    private static boolean isMobile3G(int subtype) {
        return subtype == TelephonyManager.NETWORK_TYPE_UMTS || subtype == TelephonyManager.NETWORK_TYPE_HSPA
                || subtype == TelephonyManager.NETWORK_TYPE_HSDPA || subtype == TelephonyManager.NETWORK_TYPE_HSUPA
                || subtype == TelephonyManager.NETWORK_TYPE_EHRPD || subtype == TelephonyManager.NETWORK_TYPE_HSPAP
                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0 || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B;
    }

    private static boolean isMobile4G(int subtype) {
        // Only LTE counts as 4G.
        return subtype == TelephonyManager.NETWORK_TYPE_LTE;
    }
}
