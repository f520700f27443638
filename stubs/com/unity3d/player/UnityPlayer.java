// Stand-in for Unity's UnityPlayer (the engine host that receives the SMS SDK's optional
// callbacks); this app has no Unity engine, so a message is only written to logcat.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
