/*
 * Robolectric tests for FBInfocClient, which turns share types, scenes and content types into
 * report codes and sends named events on to Facebook's AppEventsLogger. ShadowAppEventsLogger
 * replaces the logger, so every event the client sends ends up in two static lists of names and
 * parameters. setUp clears those lists before each test, after running LoginSDK.init with a
 * freshly built activity.
 */
package com.ixvotec.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.ixvotec.Login.LoginSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.appevents", shadows = ShadowAppEventsLogger.class)
public class FBInfocClientTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through its creation and resume callbacks, so the activity is
        // live before LoginSDK.init receives it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSDK.init(activity, null);
        // The shadow's lists are static and outlive each test. Clearing them after init means they
        // hold only the events the test itself triggers.
        ShadowAppEventsLogger.clear();
    }

    @Test
    public void mapsShareTypesScenesAndContentTypesToReportCodes() {
        // Each pair is {share type, expected code}, with the scene fixed at 3. Types 1, 2 and 9
        // all map to 7001, while types 8 and 12 have no code and give 0.
        int[][] areas = {{1, 7001}, {2, 7001}, {9, 7001}, {3, 7002}, {4, 7003}, {5, 7004}, {6, 7006}, {7, 7007},
                {10, 7009}, {11, 7008}, {8, 0}, {12, 0}};
        for (int[] a : areas) {
            assertEquals(a[1], FBInfocClient.getArea1BySceneAndType(3, a[0]));
        }
        // getFunction1 takes no argument and reads the static ShareCommons.sShareContentType, so
        // each pass sets that field first. Content types 0 and 3 both give 6300, and 5 gives 0.
        int[][] functions = {{0, 6300}, {3, 6300}, {2, 6100}, {1, 6200}, {4, 6356}, {5, 0}};
        for (int[] f : functions) {
            ShareCommons.sShareContentType = f[0];
            assertEquals(f[1], FBInfocClient.getFunction1());
        }
        int[][] tabs = {{1, 200}, {2, 300}, {3, 500}, {0, 0}};
        for (int[] t : tabs) {
            assertEquals(t[1], FBInfocClient.getTabByScene(t[0]));
        }
        // Scene 4 gives an empty string, not null.
        assertEquals(Arrays.asList("_main", "_result", "_setting", ""), Arrays.asList(FBInfocClient.getSceneTypeStr(1),
                FBInfocClient.getSceneTypeStr(2), FBInfocClient.getSceneTypeStr(3), FBInfocClient.getSceneTypeStr(4)));
    }

    @Test
    public void logEventPrefixesPT2AndDropsEmptyNames() {
        Bundle params = new Bundle();
        // Only this call reaches the logger, and its name gets the PT2_ prefix. The empty and null
        // names are dropped without an event.
        FBInfocClient.getInst().logEvent("clk_sina", params);
        FBInfocClient.getInst().logEvent("");
        FBInfocClient.getInst().logEvent(null);
        assertEquals(Collections.singletonList("PT2_clk_sina"), ShadowAppEventsLogger.names);
        // assertSame shows the client passes on the caller's Bundle itself, not a copy.
        assertSame(params, ShadowAppEventsLogger.params.get(0));
    }

    @Test
    public void appEventsCarryTheirParameters() {
        FBInfocClient client = FBInfocClient.getInst();
        client.completeRegistration();
        // custom_id must equal the device's android_id from Settings.Secure.
        assertEquals(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id"),
                ShadowAppEventsLogger.last("PT2_complete_registration").getString("custom_id"));

        // The launch event's locale tag follows the default Locale, so the test swaps the default
        // and restores it in finally. Otherwise the change would carry into later tests in the
        // same JVM.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            client.logAppLaunchEvent();
            Bundle launch = ShadowAppEventsLogger.last("PT2_app_Launch_Lan");
            assertEquals("en-US", launch.getString("locale"));
            assertEquals(206650, launch.getInt("app_version"));
            Locale.setDefault(new Locale("de"));
            client.logAppLaunchEvent();
            // A locale without a region gives just the language, with no hyphen.
            assertEquals("de", ShadowAppEventsLogger.last("PT2_app_Launch_Lan").getString("locale"));
            Locale.setDefault(Locale.ROOT);
            client.logAppLaunchEvent();
        } finally {
            Locale.setDefault(locale);
        }

        client.reportActive(activity);
        client.reportActive((Activity) null);
        // There are three launch calls but only two launch events, so the Locale.ROOT call logs
        // nothing. Likewise the null activity adds no PT2_active entry.
        assertEquals(Arrays.asList("PT2_complete_registration", "PT2_app_Launch_Lan", "PT2_app_Launch_Lan", "PT2_active"),
                ShadowAppEventsLogger.names);
        assertEquals("Activity", ShadowAppEventsLogger.last("PT2_active").getString("page"));
    }
}
