/*
 * Checks that CMPNativeUtil.getDeviceAdId calls its listener exactly once, with a null id, when
 * Play Services are not available.
 */
package com.ixvotec.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CMPNativeUtilTest {

    @Test
    public void withoutPlayServicesTheListenerGetsNoAdvertisingId() throws Exception {
        final List<String> ids = new ArrayList<>();
        CMPNativeUtil.getDeviceAdId(RuntimeEnvironment.getApplication(), new CMPNativeUtil.onGetGAIDListener() {
            @Override
            public void onGetGAID(String gaid) {
                ids.add(gaid);
            }
        });
        // The id arrives asynchronously. The loop sleeps and idles the main looper up to 500
        // times, about 5 s, so a result posted there gets delivered, and it stops as soon as the
        // listener has fired.
        for (int i = 0; i < 500 && ids.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ids.size());
        assertNull(ids.get(0));
    }
}
