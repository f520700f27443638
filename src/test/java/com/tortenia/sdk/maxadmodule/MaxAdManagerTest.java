/*
 * Tests MaxAdManager against the AppLovin MAX SDK running under Robolectric, where no ad network
 * fills. A shadow replaces the manager's static ReportAdHealthEvent so each health report is kept
 * as "category event", and a fake IAdStateCallBack records what reaches the game as text. Each
 * test clears the singleton through reflection, then reads private listener and view fields by
 * reflection to fire callbacks directly or check visibility. Work posted to the main looper runs
 * only when idle() is called, so every check that follows a post comes after an idle.
 */
package com.tortenia.sdk.maxadmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MaxAdManagerTest.ShadowMaxAdManager.class)
public class MaxAdManagerTest {

    /** Records the ad health reports that MaxAdManager sends to the game's native side. */
    @Implements(MaxAdManager.class)
    public static class ShadowMaxAdManager {
        /**
         * Static, so it is cleared in setUp and again mid-test wherever only later reports should
         * count.
         */
        static final List<String> health = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected static void ReportAdHealthEvent(String adCategory, String eventName, String adPlacement,
                String requestId, String adUnitId, String adSource, String adapterVersion, String creativeId,
                String dspName, String instanceId, String precision, String instanceName, double cpm,
                int retryCount, String errorMessage, long elapsed) {
            // Only the category and event name are kept, such as "rewarded adShowMiss"; every
            // other detail is dropped.
            health.add(adCategory + " " + eventName);
        }
    }

    /**
     * Each game callback becomes one string: "gdpr s", "report type event", or "state type state "
     * with param1 and param2 appended without a separator.
     */
    private final List<String> states = Collections.synchronizedList(new ArrayList<>());
    private final IAdStateCallBack game = new IAdStateCallBack() {
        @Override
        public void AdGdprStatus(int status) {
            states.add("gdpr " + status);
        }

        @Override
        public void AdDNAReport(int adType, int event) {
            states.add("report " + adType + " " + event);
        }

        @Override
        public void AdStateCallBack(int adType, int state, String param1, String param2) {
            states.add("state " + adType + " " + state + " " + param1 + param2);
        }
    };
    private Activity activity;
    private MaxAdManager ads;

    @Before
    public void setUp() throws Exception {
        // a fresh manager for each test, as the game has one per run
        Field instance = MaxAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // With the static field nulled, getInstance builds a new manager.
        ads = MaxAdManager.getInstance();
        ShadowMaxAdManager.health.clear();
        // setup() takes the activity through create, start and resume before initAd gets it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs what is already due on the paused main looper without moving its clock, so delayed
     * posts stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        Field field = MaxAdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(ads);
    }

    /** An ad or error as the ad network would hand it to the listeners. */
    private static <T> T fake(Class<T> type, MaxAdFormat format) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Every method answers by its return type: the given format, "no fill" for strings,
            // 204 for ints, 0.0 for doubles, false for booleans and null for the rest, so a fake
            // error's code is 204.
            Class<?> result = method.getReturnType();
            if (result == MaxAdFormat.class) return format;
            if (result == String.class) return "no fill";
            if (result == int.class) return 204;
            if (result == double.class) return 0.0;
            return result == boolean.class ? false : null;
        }));
    }

    @Test
    public void initLoadsEveryFormatAndShowsAndHidesThem() throws Exception {
        ads.initAd(activity, game, null);
        // the game may give its user id before the SDK is ready
        ads.SetUserId("player-7");
        // the ad SDK finds no usable key here and gives up fetching its settings after some seconds
        long end = System.currentTimeMillis() + 60000;
        // Polls until the consent callback arrives or 60 seconds pass, idling the looper each
        // round so posted callbacks can run.
        while (!states.contains("gdpr 0") && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        idle();
        // The consent status 0 must be the first thing the game hears.
        assertEquals("gdpr 0", states.get(0));
        assertEquals("player-7", ads.GetUserId());
        // containsAll ignores order and any other reports; only the interstitial and rewarded load
        // requests must be present.
        assertTrue(ShadowMaxAdManager.health.containsAll(Arrays.asList("interstitial adLoadRequest", "rewarded adLoadRequest")));

        View banner = field("bannerAdView");
        FrameLayout mrec = field("mrecContainer");
        // The banner starts hidden and becomes visible only once the looper idles after
        // showMaxAdView, which also starts a banner load.
        assertEquals(View.GONE, banner.getVisibility());
        ads.showMaxAdView("menu");
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(ShadowMaxAdManager.health.contains("banner adLoadRequest"));
        ads.hideMaxAdView();
        // Hiding takes effect at once, with no idle.
        assertEquals(View.GONE, banner.getVisibility());

        ads.showMaxMRECsAdView();
        assertEquals(View.VISIBLE, mrec.getVisibility());
        // MREC and native ads share mrecContainer: hiding the MREC while the native ad is shown
        // leaves the container visible, and only hiding the native ad hides it.
        ads.showMaxNativeAdView(540, 400, 600, 500, "end");
        ads.hideMaxMRECsAdView();
        assertEquals(View.VISIBLE, mrec.getVisibility());
        ads.hideMaxNativeAdView();
        assertEquals(View.GONE, mrec.getVisibility());
        ads.showMaxNativeAdView(540, 400, 600, 500, "end");
        assertEquals(240, ((FrameLayout.LayoutParams) mrec.getLayoutParams()).leftMargin);
        assertEquals(View.VISIBLE, mrec.getVisibility());
        ads.hideMaxNativeAdView();

        // no ad network fills here: a show finds nothing ready, reports the miss and loads
        ShadowMaxAdManager.health.clear();
        ads.showInterstitialAd("");
        ads.showMaxRewardedAd("level");
        // Comparing with the list itself checks order: the interstitial miss comes before the
        // rewarded one.
        assertEquals(Arrays.asList("interstitial adShowMiss", "rewarded adShowMiss"), ShadowMaxAdManager.health);
    }

    @Test
    public void adEventsReachTheGame() throws Exception {
        ads.initAd(activity, game, null);
        // Drops what init reported so only the events fired below are compared.
        states.clear();
        MaxRewardedAdListener rewarded = field("rewardedListener");
        MaxAd video = fake(MaxAd.class, MaxAdFormat.REWARDED);
        rewarded.onAdLoaded(video);
        rewarded.onRewardedVideoStarted(video);
        rewarded.onAdHidden(video);
        rewarded.onRewardedVideoStarted(video);
        rewarded.onUserRewarded(video, null);
        rewarded.onAdHidden(video);
        // a later showing closed early, on a network that reports no video start
        rewarded.onAdDisplayed(video);
        rewarded.onAdHidden(video);
        rewarded.onAdLoadFailed("unit", fake(MaxError.class, null));

        MaxAdListener interstitial = field("interstitialListener");
        MaxAd page = fake(MaxAd.class, MaxAdFormat.INTERSTITIAL);
        interstitial.onAdClicked(page);
        interstitial.onAdHidden(page);
        MaxAdViewAdListener banner = field("bannerListener");
        banner.onAdClicked(fake(MaxAd.class, MaxAdFormat.BANNER));
        MaxAdViewAdListener mrec = field("mrecListener");
        mrec.onAdHidden(fake(MaxAd.class, MaxAdFormat.MREC));

        // A consent report that arrived after the clear is removed before comparing. In the
        // expected list, the 204 in "state 1 0 204" is the fake error's int code, and the four
        // entries after it come, in call order, from the interstitial, banner and MREC calls.
        states.remove("gdpr 0");
        // a reward is reported only when the user earned it during that showing
        assertEquals(Arrays.asList("state 1 1 ", "state 1 2 ", "report 3 2", "state 1 0 204",
                "report 2 1", "report 2 2", "report 1 1", "report 4 2"), states);
    }

    @Test
    public void failedRewardedLoadIsRetriedAfterADelay() throws Exception {
        ads.initAd(activity, game, null);
        // An explicit load, idled so its request is reported, before the log is cleared so that
        // only the retry can count.
        ads.loadMaxRewardedAd();
        idle();
        ShadowMaxAdManager.health.clear();
        MaxRewardedAdListener rewarded = field("rewardedListener");
        rewarded.onAdLoadFailed("unit", fake(MaxError.class, null));
        // The failure must not reload at once.
        assertFalse(ShadowMaxAdManager.health.contains("rewarded adLoadRequest"));
        // idleFor moves the paused clock two seconds ahead, running the delayed retry that idle()
        // alone would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowMaxAdManager.health.contains("rewarded adLoadRequest"));
    }
}
