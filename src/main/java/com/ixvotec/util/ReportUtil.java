/*
 * Sends level events to Firebase Analytics. reportLevel builds the event name "fb_level_achieved_"
 * plus the level, and reportLevelCustom uses a name the caller gives; both go through
 * reportLevelToFirebase, which sends a bundle with the level.
 */
package com.ixvotec.util;

import android.os.Bundle;
import android.util.Log;

import com.ixvotec.bricksnballs.swipebrickking;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 上传信息
 *
*/
public class ReportUtil {
    private static final String TAG = "ReportUtil";
    private static FirebaseAnalytics mFirebaseAnalytics;

    private static final String eventName_fb_level = "fb_level_achieved";
    public static String eventName_level = "";


    public static void reportLevel(int level) {
        Log.d(TAG, "into reportLevel level=" + level);
        // A shared static that is overwritten on every call, so it holds the last suffix; level 7
        // gives "_7" and the event name "fb_level_achieved_7".
        eventName_level = "_" + level;
        String event_name_firebase = eventName_fb_level + eventName_level;
        reportLevelToFirebase(level, event_name_firebase);
    }

    public static void reportLevelCustom(int level, String event_name_firebase) {
        Log.d(TAG, "into reportLevelCustom level=" + level);
        Log.d(TAG, "into reportLevelCustom event_name_firebase=" + event_name_firebase);
        reportLevelToFirebase(level, event_name_firebase);
    }

    private static void reportLevelToFirebase(int level, String event_name) {
        Log.d(TAG, "into reportLevelToFirebase level =" + level);
        Log.d(TAG, "into reportLevelToFirebase event_name =" + event_name);
        // The instance is fetched on each report from swipebrickking.mAct, which must already hold
        // an activity before any level is reported.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(swipebrickking.mAct);

        Bundle bundle_report = new Bundle();
        // Every event carries character 0 alongside the level.
        bundle_report.putInt("character", 0);
        bundle_report.putInt("level", level);

        mFirebaseAnalytics.logEvent(event_name, bundle_report);

        Log.d(TAG, "into Firebase report event_name= " + event_name);
        Log.d(TAG, "into Firebase report event_value= " + bundle_report.toString());
    }

}
