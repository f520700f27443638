/*
 * Queues the outcomes of asynchronous deltaDNA engagement requests as small JSON strings for a
 * caller to poll. RequestEngagement builds an Engagement from a JSON object of parameters and
 * hands it to the started DDNA instance. Its listener later appends one record per request to the
 * shared list, with keys i for the caller's id, n for the name and, on success, d for the
 * response. HasEngagement and NextEngagement read and drain that list oldest first. Every access
 * to the list is synchronized on the same lock object.
 */
package com.ixvotec.DDNA;

import android.util.Log;

import androidx.annotation.Keep;

import com.deltadna.android.sdk.DDNA;
import com.deltadna.android.sdk.Engagement;
import com.deltadna.android.sdk.listeners.EngageListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
class DDNAEngagementManager {
    private static String TAG = "DDNA_ENGAGEMENT_MANAGER";
    private static Boolean debugMode = false;
    /**
     * Built with new, so this monitor is a separate object from Boolean.TRUE and is not shared
     * with other code that locks on the cached constant.
     */
    private static Boolean lock = new Boolean(true);

    /**
     * FIFO queue of finished results; index 0 is always the oldest, because records are only
     * appended at the end and only removed from the front.
     */
    private static ArrayList<String> engagements = new ArrayList<String>();

    public static boolean HasEngagement(){
        synchronized(lock) {
            return engagements.size() > 0;
        }
    }

    /**
     * Removes and returns the oldest record, or the empty string when the queue is empty, so a
     * caller can poll without calling HasEngagement first.
     */
    public static String NextEngagement(){
        synchronized(lock) {
            if (engagements.size() > 0) {
                String result = engagements.get(0);
                if (debugMode)
                {
                    Log.d(TAG, "NativeDDNA.NextEngagement");
                }
                engagements.remove(0);
                return result;
            }
            return "";
        }
    }
    /**
     * Returns true only when the request was handed to a started DDNA instance. It returns false
     * when there is no instance, the instance is not started, or sending throws. In those cases no
     * record is ever queued for engagement_id.
     */
    public static boolean RequestEngagement(final String name, final String params, final int engagement_id) {
        if (debugMode) {
            Log.d(TAG, "NativeDDNA.RequestEngagement " + name);
        }
        final Engagement request = new Engagement(name);
        // An empty params string sends the request with no parameters; invalid JSON makes the
        // constructor throw, and the request is still sent without parameters.
        if (params.length() > 0)
        {
            try {
                JSONObject json = new JSONObject(params);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key_name = it.next();
                    Object obj  = json.get(key_name);
                    if (debugMode) {
                        Log.d(TAG, "   NativeDDNA.RequestEngagement putParam " + key_name);
                    }
                    request.putParam(key_name, obj);
                }
            } catch (JSONException e) {
                if (debugMode) {
                    Log.d(TAG, "   NativeDDNA.RequestEngagement json exception");
                }

            }
        }

        try {
            if (DDNA.instance()!=null && DDNA.instance().isStarted()) {
                DDNA.instance().requestEngagement(request, new EngageListener<Engagement>() {
                    @Override
                    public void onCompleted(Engagement data) {
                        if (debugMode) {
                            if (data.isSuccessful()) {
                                Log.d(TAG, "NativeDDNA.RequestEngagement " + name + " onCompleted success");
                            } else {
                                Log.d(TAG, "NativeDDNA.RequestEngagement " + name + " onCompleted failed");
                            }
                        }

                        // Example: id 7 and name "shop" with a successful response {"a":1} give
                        // {"i":7,"n":"shop","d":{"a":1}}, while a failed result or a null response
                        // gives {"i":7,"n":"shop"}.
                        String json = "{\"i\":" + engagement_id + ",\"n\":\"" + name + "\"";
                        if (data.isSuccessful()) {
                            JSONObject obj = data.getJson();
                            if (obj != null) {
                                json += ",\"d\":" + obj.toString();
                            }
                        }
                        json += "}";

                        // The listener writes to the same queue that the polling methods read, so
                        // the append takes the shared lock.
                        synchronized (lock) {
                            engagements.add(json);
                        }
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        if (debugMode) {
                            Log.d(TAG, "NativeDDNA.RequestEngagement " + name + " onCompleted error");
                        }
                        // An error produces the same record shape as an unsuccessful completion,
                        // so a poller sees only the id and the name in both cases.
                        String json = "{\"i\":" + engagement_id + ",\"n\":\"" + name + "\"}";
                        synchronized (lock) {
                            engagements.add(json);
                        }
                    }
                });
                return true;
            }
        } catch (Exception e){}
        return false;
    }
}
