/*
 * Checks what CoreSdk reports to the game once init(app) has run: the package and version,
 * ANDROID_ID as the device id, app directories, and a network type label. Storage state and the
 * active network are changed between calls, so each query must read them when it is made rather
 * than at init.
 */
package com.u2.u2core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CoreSdkTest {

    @Test
    public void initThenTheGameReadsAppFactsAndPaths() {
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is written before init so that getUdid sees "a1b2c3" either way.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        CoreSdk.init(app);

        assertEquals(app.getPackageName(), CoreSdk.getPackageName());
        // These expect the versionCode and versionName from the manifest Robolectric loads, so
        // they must move with the app's version.
        assertEquals("206650", CoreSdk.getVersionCode());
        assertEquals("3.27.0", CoreSdk.getVersionName());
        assertEquals("a1b2c3", CoreSdk.getUdid());
        assertEquals(app.getFilesDir().getPath(), CoreSdk.getInternalFilesDir());
        assertEquals(app.getCacheDir().getPath(), CoreSdk.getInternalCacheDir());

        // Mounted storage gives the external cache dir, while read-only storage gives "" rather
        // than null for the files and root dirs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(app.getExternalCacheDir().getPath(), CoreSdk.getExternalCacheDir());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertEquals("", CoreSdk.getExternalFilesDir());
        assertEquals("", CoreSdk.getExternalRootDir());
    }

    @Test
    public void netTypeNamesWifiAndEachMobileGeneration() {
        Application app = RuntimeEnvironment.getApplication();
        CoreSdk.init(app);
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));

        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI, 0, true));
        assertEquals(AndroidUtils.NETWORK_TYPE_WIFI, CoreSdk.getNetType());
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true));
        assertEquals(AndroidUtils.NETWORK_TYPE_2G, CoreSdk.getNetType());
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, true));
        assertEquals(AndroidUtils.NETWORK_TYPE_3G, CoreSdk.getNetType());
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true));
        assertEquals(AndroidUtils.NETWORK_TYPE_4G, CoreSdk.getNetType());
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true));
        // NR maps to no generation here, so 5G reads as NONE, unlike NetUtil, which calls it
        // generic mobile.
        assertEquals(AndroidUtils.NETWORK_TYPE_NONE, CoreSdk.getNetType());
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI, 0, false));
        // A disconnected Wi-Fi network and no active network at all both give NONE.
        assertEquals(AndroidUtils.NETWORK_TYPE_NONE, CoreSdk.getNetType());
        cm.setActiveNetworkInfo(null);
        assertEquals(AndroidUtils.NETWORK_TYPE_NONE, CoreSdk.getNetType());
    }

    /**
     * Same builder as NetUtilTest.net: the network is always available and both states follow the
     * connected flag.
     */
    static NetworkInfo net(int type, int subtype, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
