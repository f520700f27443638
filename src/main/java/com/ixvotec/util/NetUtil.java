/*
 * Static network helpers built on ConnectivityManager and TelephonyManager. They check whether a
 * connection exists, classify the active connection as Wi-Fi, 2G, 3G, 4G or other mobile, resolve
 * a host to an IP, read the SIM's country code and extract a URL's host. getNetworkState calls
 * isWiFiActive and the three isMobile* classifiers to turn the active network into one of the
 * NETWORK_TYPE_* codes. Most methods return false, null or a default code on null input or on
 * exceptions instead of throwing; isNetworkUp, isWifiNetworkUp and getMCC dereference their
 * context without a guard.
 */
package com.ixvotec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetUtil {
	private final static String TAG = "NetUtil";
	/**
	 * Codes returned by getNetworkState: UNKNOWN means the state could not be read (null context
	 * or an exception), while NONE means there is no connected active network.
	 */
	public static final int NETWORK_TYPE_UNKNOWN = 0;
	public static final int NETWORK_TYPE_2G = 1;
	public static final int NETWORK_TYPE_3G = 2;
	public static final int NETWORK_TYPE_WIFI = 3;
	public static final int NETWORK_TYPE_NONE = 4;
    public static final int NETWORK_TYPE_4G = 5;
    public static final int NETWORK_TYPE_REACHABLEVIAWWAN = 6;
	
	private static final String CMWAP = "cmwap";
	private static final String CTWAP = "ctwap";
	private static final String UNIWAP = "uniwap";
	private static final String THREEGWap = "3gwap";
	
	@SuppressWarnings("deprecation")
	private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn" );

	/**
	 * 获取域名的解析的地址
	 *
	 * @param context  ctx
	 * @param hostName hostName
	 * @return string IP地址
	 */
	public static String getServerIP(Context context, String hostName) {
		// Returns null for an empty host name and also when no network is up, in which case no
		// lookup is attempted.
		if (TextUtils.isEmpty(hostName)) return null;

		String ip = null;
		if (NetUtil.isNetworkAvailable(context)) {
			try {
				// May perform a blocking DNS lookup, so call it off the main thread. Any failure
				// is printed and leaves ip as null.
				InetAddress address = InetAddress.getByName(hostName);
				if (address != null) {
					ip = address.getHostAddress();
				}

			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ip;
	}

	/**
	 * True only when there is an active network that is both available and connected. A null
	 * context, a missing service or any exception gives false.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		if (ctx != null) {
			try {
				ConnectivityManager conManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (conManager != null) {
					NetworkInfo info = conManager.getActiveNetworkInfo();
					if (info != null) {
						if (info.isAvailable() && info.isConnected()) {
							CMLog.info(TAG, "isNetworkAvailable");
							return true;
						}

					}
					CMLog.info(TAG, "isNetworkAvailable fail");
					return false;
				}
			} catch (Exception e) {
				CMLog.printStackTrace(TAG, e);
			}
		}
		return false;
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkUp(Context context) {
		// Scans every network rather than only the active one and returns true as soon as any WIFI
		// or MOBILE network is connected; other network types are ignored. The context must not be
		// null.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netWorks = cm.getAllNetworkInfo();
		for (NetworkInfo ne : netWorks) {
			if (ne.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ne.isConnected())
					return true;
			} else if (ne.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (ne.isConnected())
					return true;
			}
		}
		return false;
	}

	/**
	 * 判断WiFi网络是否可用
	 */
	public static boolean isWifiNetworkUp(Context context) {
		// Same scan as isNetworkUp, but only Wi-Fi networks count.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netWorks = cm.getAllNetworkInfo();
		for (NetworkInfo ne : netWorks) {
			if (ne.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ne.isConnected())
					return true;
			}
		}
		return false;
	}

	
	
	/*
    * 2G：GPRS、EDGE、CDMA、1xRTT、IDEN
    */
    private static boolean isMobile2G(int networkType) {
         // Maps a TelephonyManager subtype to 2G. Subtypes not listed in any of the three
         // classifiers end up as NETWORK_TYPE_REACHABLEVIAWWAN in getNetworkState.
         switch (networkType) {
             case TelephonyManager.NETWORK_TYPE_GPRS:
             case TelephonyManager.NETWORK_TYPE_EDGE:
             case TelephonyManager.NETWORK_TYPE_CDMA:
             case TelephonyManager.NETWORK_TYPE_1xRTT:
             case TelephonyManager.NETWORK_TYPE_IDEN:
                 return true;
             default:
                 return false;
         }
    }
     /*
         * 3G：EVDO、UMTS、EHRPD
         */
    private static boolean isMobile3G(int networkType) {
         // Also treats the HSPA family as 3G, beyond the three technologies named in the comment
         // above.
         switch (networkType) {
             case TelephonyManager.NETWORK_TYPE_EVDO_0:
             case TelephonyManager.NETWORK_TYPE_EVDO_A:
             case TelephonyManager.NETWORK_TYPE_UMTS:
             case TelephonyManager.NETWORK_TYPE_EVDO_B:
             case TelephonyManager.NETWORK_TYPE_HSUPA:
             case TelephonyManager.NETWORK_TYPE_HSPA:
             case TelephonyManager.NETWORK_TYPE_HSDPA:
             case TelephonyManager.NETWORK_TYPE_EHRPD:
             case TelephonyManager.NETWORK_TYPE_HSPAP:
                 return true;
             default:
                 return false;
         }
    }
    
    /**
     * 4G：LTE
     */
     private static boolean isMobile4G(int networkType) {
          switch (networkType) {
              case TelephonyManager.NETWORK_TYPE_LTE:
                  return true;
              default:
                  return false;
          }
     }

	/**
	 * For example, with no context it returns UNKNOWN (0), with no connected network NONE (4),
	 * with connected Wi-Fi WIFI (3), and with an LTE subtype 4G (5).
	 */
	public static int getNetworkState(Context context) {
		int netWorkState = NETWORK_TYPE_UNKNOWN;
		if (null == context) {
			return netWorkState;
		}
		try {
			// 获取连接管理器
			ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络状态
			NetworkInfo netInfo = conManager.getActiveNetworkInfo();
			int state = NETWORK_TYPE_NONE;
			if (null != netInfo && netInfo.isConnected()) {
				// 判断是wifi还是2g、3g网
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					// A Wi-Fi connection is confirmed again through isWiFiActive; if that check
					// fails, the state stays NONE.
					if (isWiFiActive(context)) {
						state = NETWORK_TYPE_WIFI;
					}
				} else {
				    int networkType = netInfo.getSubtype();
				    if (isMobile2G(networkType)) {
				        state = NETWORK_TYPE_2G;
				    } else if (isMobile3G(networkType)) {
				        state = NETWORK_TYPE_3G;
				    } else if (isMobile4G(networkType)) {
				        state = NETWORK_TYPE_4G;
				    } else{
				        state = NETWORK_TYPE_REACHABLEVIAWWAN;
				    }
				}
			}
			// Assigned only after the whole try body has run, so an exception leaves the result at
			// UNKNOWN rather than NONE.
			netWorkState = state;
		} catch (Exception e) {
		}
		return netWorkState;
	}

	public static boolean isWiFiActive(Context inContext) {
		if (null == inContext) {
			return false;
		}

		boolean bRetValue = false;
		try {
			// True only when the active network is connected and of Wi-Fi type; a null context or
			// an exception gives false.
			ConnectivityManager connectivity = (ConnectivityManager) inContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					bRetValue = true;
				}
			}
		} catch (Exception e) {
			CMLog.printStackTrace(TAG, e);
		}
		return bRetValue;
	}

	public static String getMCC(final Context ctx){
		if (ctx == null) {
			return null;
		}

		TelephonyManager t = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM operator string starts with the three-digit country code, so for example "12345"
		// gives "123". Null or shorter values give null.
		String networkOperator = t.getSimOperator();
		if (networkOperator != null && networkOperator.length() >= 3) {
			return networkOperator.substring(0, 3);
		}
		return null;
	}

	public static int getPhoneSDKByInt() {
		int API = 0;
		try {
			// Read inside try/catch, with 0 returned if the read throws.
			API = android.os.Build.VERSION.SDK_INT;
		} catch (Exception e) {
			API = 0;
		}

		return API;
	}

	public static String getHostNameByUrl(String url){
		if( TextUtils.isEmpty(url)) return null;
		String hostName = null;
		try {
			// Returns only the host part, without protocol, port or path. An empty input or a URL
			// that Java rejects, including one with an unknown protocol, gives null.
			URL objURL = new URL(url);
			hostName = objURL.getHost();
        
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return hostName;
	}
}
