/*
 * Checks that SharePreferenceHelper keeps string, int and long values under its keys, lists stored
 * keys and removes them. After a key is removed, the getter falls back to the given default. init
 * must run first with a context, because every getter and setter here is static and is called
 * without one.
 */
package com.ixvotec.bricksnballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceHelperTest {

    @Test
    public void initThenValuesAreSavedReadAndRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        // init comes before any get or set, because the calls below pass no context.
        SharePreferenceHelper.init(app);

        SharePreferenceHelper.setString(SharePreferenceHelper.KEY_GAID, "gaid-1");
        SharePreferenceHelper.setInt(SharePreferenceHelper.LOCAL_CLOUD_VERSION, 3);
        SharePreferenceHelper.setLong(SharePreferenceHelper.LAUNCH_TIME, 1700000000000L);
        assertEquals("gaid-1", SharePreferenceHelper.getString(SharePreferenceHelper.KEY_GAID, ""));
        assertEquals(3, SharePreferenceHelper.getInt(SharePreferenceHelper.LOCAL_CLOUD_VERSION, 0));
        assertEquals(1700000000000L, SharePreferenceHelper.getLong(SharePreferenceHelper.LAUNCH_TIME, 0));
        // getAllKey includes the string key stored just above, so stored keys can be listed as
        // well as read.
        assertTrue(SharePreferenceHelper.getAllKey().contains(SharePreferenceHelper.KEY_GAID));

        SharePreferenceHelper.removeKey(SharePreferenceHelper.KEY_GAID);
        // After removeKey, the getter returns the caller's default, here "none", rather than the
        // old value.
        assertEquals("none", SharePreferenceHelper.getString(SharePreferenceHelper.KEY_GAID, "none"));
    }
}
