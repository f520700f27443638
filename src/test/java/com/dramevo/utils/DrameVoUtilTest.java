/*
 * Exercises DrameVoUtil under Robolectric. The first test runs init, then each stored-value
 * getter, the path and version helpers and the token decoder, then reinitialises and checks that
 * storage no longer reads back; the second checks the time-zone offset in hours.
 */
package com.dramevo.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Base64;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrameVoUtilTest {

    @Test
    public void initThenValuesAreSavedReadAndRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrameVoUtil.init(activity, "dramevo_prefs", true);

        DrameVoUtil.saveStringToKeychain("token", "abc");
        assertEquals("abc", DrameVoUtil.getStringFromKeychain("token"));
        // The double is stored as a float, so the read-back is 0.1f widened, about 0.10000000149,
        // not 0.1.
        DrameVoUtil.saveKeyValuePairToUserDefaults("best", 0.1, false);
        assertEquals(0.1f, DrameVoUtil.getDoubleFromUserDefaultsForKey("best"), 0.0); // kept as a float
        DrameVoUtil.saveKeyValuePairToUserDefaults("level", 7, false);
        assertEquals(0.0, DrameVoUtil.getDoubleFromUserDefaultsForKey("level"), 0.0); // not a float
        DrameVoUtil.removeKeyFromUserDefaults("token");
        assertEquals("", DrameVoUtil.getStringFromUserDefaultsForKey("token"));
        // The name is appended as given, so it supplies its own leading slash.
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/save.dat", DrameVoUtil.getSaveFilePathWithFileName("/save.dat"));
        assertEquals("3.27.0", DrameVoUtil.getAppVersionString());
        assertEquals("206650", DrameVoUtil.getAppBuildNumberString());
        // DEFAULT encoding ends the text with a newline, which the decoder has to accept.
        assertEquals("hello", DrameVoUtil.decodedTokenString(Base64.encodeToString("hello".getBytes(), Base64.DEFAULT)));

        DrameVoUtil.init(activity, "", false); // no prefs file named
        DrameVoUtil.saveStringToKeychain("token", "abc");
        assertEquals("", DrameVoUtil.getStringFromKeychain("token"));
    }

    @Test
    public void timeZoneOffsetIsInWholeHours() {
        // The default zone is process-wide, so it is restored in finally for later tests.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            // Offsets are truncated toward zero: +5:30 is 5.5 h, giving 5, and -3:30 is -3.5 h,
            // giving -3 rather than -4.
            assertEquals(5, DrameVoUtil.timeZoneOffsetInHours());
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
            assertEquals(-3, DrameVoUtil.timeZoneOffsetInHours());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
