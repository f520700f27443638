/*
 * Robolectric shadow that replaces AppEventsLogger.logEvent(String, Bundle) with recording into
 * two parallel static lists, kept in call order.
 */
package com.ixvotec.share;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow: records the events FBInfocClient hands to Facebook's AppEventsLogger (needs
 * instrumentedPackages = "com.facebook.appevents"). Clear it in @Before.
 */
@Implements(AppEventsLogger.class)
public class ShadowAppEventsLogger {
    /**
     * Index i in names and index i in params describe the same event. Both lists are shared by
     * every test in the JVM, hence clear().
     */
    public static final List<String> names = new ArrayList<>();
    public static final List<Bundle> params = new ArrayList<>();

    @Implementation
    protected void logEvent(String eventName, Bundle parameters) {
        names.add(eventName);
        params.add(parameters);
    }

    public static void clear() {
        names.clear();
        params.clear();
    }

    /** The parameters of the last event with this name, or null. */
    public static Bundle last(String eventName) {
        // lastIndexOf picks the most recent of several events with the same name.
        int i = names.lastIndexOf(eventName);
        return i < 0 ? null : params.get(i);
    }
}
