// Stand-in for Amazon Publisher Services' AdRegistration (ad bidding, not served by any
// registry): there is no bidding service here, so the settings it is given change nothing.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    private static AdRegistration instance;

    /**
     * appId and context are ignored here; the real call registers the app with them.
     */
    public static AdRegistration getInstance(String appId, Context context) {
        if (instance == null) {
            instance = new AdRegistration();
        }
        return instance;
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }
}
