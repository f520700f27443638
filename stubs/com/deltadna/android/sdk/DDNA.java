// Stand-in for the deltaDNA SDK's DDNA (analytics and engagement service, not served by any
// registry). Once startSdk has been called it answers each engagement request, on the main
// thread, through its listener; there is no decision service here, so no answer is successful.
package com.deltadna.android.sdk;

import android.os.Handler;
import android.os.Looper;

import com.deltadna.android.sdk.listeners.EngageListener;

public class DDNA {

    private static final DDNA instance = new DDNA();

    private boolean started;

    /**
     * Needs no prior initialise call here; the SDK's instance() throws IllegalStateException until
     * one is made.
     */
    public static DDNA instance() {
        return instance;
    }

    public DDNA startSdk() {
        started = true;
        return this;
    }

    public boolean isStarted() {
        return started;
    }

    public <E extends Engagement> DDNA requestEngagement(E engagement, EngageListener<E> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(engagement));
        return this;
    }
}
