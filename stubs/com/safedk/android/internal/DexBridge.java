// Stand-in for SafeDK's DexBridge (the ad-SDK monitor that is not served by any registry):
// with no monitor there is nothing to prepare before the application starts.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {

    public static void appClassOnCreateBefore(Application app) {
    }
}
