/*
 * Broadcast receiver whose onReceive takes no action, so every broadcast delivered to it is
 * ignored.
 */
package com.ixvotec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "MyBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
