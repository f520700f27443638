/*
 * Logging helper whose every method ignores its tag and message and writes an empty debug line.
 */
package com.ixvotec.util;

import android.util.Log;

public class CMLog {

    public static void printStackTrace(String tag, Exception e) {
        Log.d("", "");
    }

    public static void d(String tag, String tips) {
        Log.d("", "");
    }

    public static void info(String tag, String tips) {
        Log.d("", "");
    }
}
