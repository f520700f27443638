/*
 * Drives NetUtil through Robolectric's shadow ConnectivityManager and TelephonyManager: each step
 * installs a network or SIM state, then checks what NetUtil reports. The first test maps the
 * active network's type and subtype to a named state, the second sets per-type network infos that
 * decide whether Wi-Fi or any network counts as up, and the third covers host lookup, URL host
 * parsing and the country code cut from the SIM operator. The helpers net() and named() build the
 * NetworkInfo objects the shadows hand back.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    @Test
    public void networkStateNamesWifiEachMobileGenerationAndOtherMobile() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));

        // For Wi-Fi the subtype plays no part and is passed as 0.
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI, 0, true));
        assertEquals(NetUtil.NETWORK_TYPE_WIFI, NetUtil.getNetworkState(app));
        assertTrue(NetUtil.isNetworkAvailable(app));
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, true));
        assertEquals(NetUtil.NETWORK_TYPE_2G, NetUtil.getNetworkState(app));
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true));
        assertEquals(NetUtil.NETWORK_TYPE_3G, NetUtil.getNetworkState(app));
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true));
        assertEquals(NetUtil.NETWORK_TYPE_4G, NetUtil.getNetworkState(app));
        // NR (5G) maps to no generation here and falls through to the generic mobile state.
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true));
        assertEquals(NetUtil.NETWORK_TYPE_REACHABLEVIAWWAN, NetUtil.getNetworkState(app));
        // A null context gives the unknown state rather than an exception.
        assertEquals(NetUtil.NETWORK_TYPE_UNKNOWN, NetUtil.getNetworkState(null));

        // The same LTE network, but disconnected: the connection state outranks the type and gives
        // NONE.
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false));
        assertEquals(NetUtil.NETWORK_TYPE_NONE, NetUtil.getNetworkState(app));
        assertFalse(NetUtil.isNetworkAvailable(app));
        assertNull(NetUtil.getServerIP(app, "localhost")); // no lookup without a network
    }

    @Test
    public void wifiOrMobileCountsAsUpAndOtherTypesDoNot() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        // setNetworkInfo fills the per-type table rather than the active network; Wi-Fi down with
        // mobile up still counts as up.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, named(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, named(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));
        assertTrue(NetUtil.isNetworkUp(app));
        assertFalse(NetUtil.isWifiNetworkUp(app));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, named(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        // Only Wi-Fi and mobile count, so a connected Ethernet network alone leaves isNetworkUp
        // false.
        cm.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, named(ConnectivityManager.TYPE_ETHERNET, "ETHERNET", true));
        assertFalse(NetUtil.isNetworkUp(app));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, named(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        assertTrue(NetUtil.isWifiNetworkUp(app));
    }

    /**
     * Like net(), but with the private mTypeName field written through reflection, which
     * newInstance leaves unset and getTypeName() returns.
     */
    static NetworkInfo named(int type, String typeName, boolean connected) {
        NetworkInfo info = net(type, 0, connected);
        ReflectionHelpers.setField(info, "mTypeName", typeName); // as the system names them
        return info;
    }

    @Test
    public void hostNameServerIpAndCountryCodeComeFromTheirSources() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI, 0, true));
        assertEquals("127.0.0.1", NetUtil.getServerIP(app, "localhost"));
        // An empty host name gives null rather than an address.
        assertNull(NetUtil.getServerIP(app, ""));
        // Only the host is kept: the scheme, port 8443, path and query are dropped, and text that
        // is not a URL gives null.
        assertEquals("example.com", NetUtil.getHostNameByUrl("https://example.com:8443/a/b?c=d"));
        assertNull(NetUtil.getHostNameByUrl("not a url"));

        // The SIM operator string starts with the three-digit MCC, so "45005" gives "450", while
        // "45" is too short and gives null.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("45005");
        assertEquals("450", NetUtil.getMCC(app));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("45");
        assertNull(NetUtil.getMCC(app));
    }

    /**
     * Both the detailed and coarse states follow the connected flag and the network is always
     * marked available, so availability alone never decides a case.
     */
    static NetworkInfo net(int type, int subtype, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
