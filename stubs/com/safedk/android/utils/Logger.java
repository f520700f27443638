// Stand-in for SafeDK's Logger (the ad-SDK monitor that is not served by any registry):
// it only writes the monitor's trace lines to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
