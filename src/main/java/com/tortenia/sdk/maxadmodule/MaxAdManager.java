/*
 * Runs ads for an Android activity through the AppLovin MAX SDK, adds Amazon bids to MAX loads,
 * and reports ad events to native methods and paid impressions to Firebase Analytics. Callers
 * reach one shared instance through getInstance and must call initAd first; it stores a weak
 * activity reference and, once the SDK reports ready, loads an interstitial and a rewarded ad and
 * builds hidden banner and MREC views. Public load, show and hide methods check the activity and
 * move view work onto its UI thread. Listener fields report each result through reportAdHealth and
 * trackAdEvent, retry failed full-screen loads with growing delays, and pass state to the
 * IAdStateCallBack. The MREC view and its container serve both the MREC and the positioned native
 * display, and two flags decide when the container may be hidden.
 */
package com.tortenia.sdk.maxadmodule;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxErrorCode;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * State is split between static fields (activity reference, banner height, the instance) and
 * instance fields, so the activity and banner height persist apart from any one MaxAdManager
 * object.
 */
public class MaxAdManager {
    /**
     * Returns null both before initAd has stored a reference and after the activity behind the
     * weak reference has been collected; showInterstitialAd is its only caller.
     */
    private static Activity getActivity()
    {
        if (activityRef != null)
        {
            return activityRef.get();
        }
        else
        {
            return null;
        }
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MaxAdManager instance = null;
    /**
     * May be null, in which case the revenue listener skips the Firebase event and still reports
     * to native code.
     */
    private FirebaseAnalytics analytics;
    /**
     * Set by initAd and null-checked before each call in the listeners, so a null callback only
     * silences state reports.
     */
    private IAdStateCallBack callback;
    /**
     * Set by initAd; until then it is null, and most public methods return early when it or the
     * activity it holds is null.
     */
    private static WeakReference<Activity> activityRef;

    // interstitial
    private MaxInterstitialAd interstitialAd;
    /**
     * Read only when loadInterstitialAd first creates the ad object, so changing it after that
     * first load has no effect.
     */
    private String interstitialAdUnitId = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";
    // reward
    private MaxRewardedAd rewardedAd;
    private String rewardedAdUnitId = "YOUR_MAX_REWARDED_AD_UNIT_ID";

    // banner
    private MaxAdView bannerAdView;
    private String bannerAdUnitId = "YOUR_MAX_BANNER_AD_UNIT_ID";
    /**
     * Pixel height of the banner; it holds 90 until loadMaxAdView replaces it with the adaptive
     * height converted to pixels.
     */
    private static int bannerHeight = 90;
    /**
     * Static so callers can read the banner height without the instance; before loadMaxAdView has
     * run it returns 90.
     */
    public static int GetBannerHeight()
    {
        return bannerHeight;
    }

    /**
     * Returns the full display height in pixels, read with getRealMetrics so that system bars are
     * included; showMaxNativeAdView uses it to turn a bottom-based y into a top margin.
     */
    private int getScreenHeight() {
        Display display = activityRef.get().getWindowManager().getDefaultDisplay();
        int realHeight;
        DisplayMetrics metrics = new DisplayMetrics();

        try {
            // The method is looked up by name and invoked reflectively; any exception is printed
            // and the metrics height read as it stands.
            Class<?> displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            realHeight = metrics.heightPixels;
        } catch (Exception ex) {
            ex.printStackTrace();
            realHeight = metrics.heightPixels;
        }
        return realHeight;
    }


    // MREC
    private String mrecAdUnitId = "YOUR_MAX_MREC_AD_UNIT_ID";
    /**
     * One view shared by the MREC and native display paths; showing either one loads and shows
     * this same view.
     */
    private MaxAdView mrecAdView;
    /**
     * Parent of mrecAdView that the show methods position with new layout params; hiding sets both
     * the container and the view to GONE.
     */
    private FrameLayout mrecContainer;

    /**
     * Registered with AdRegistration in initAd before any Amazon bid request is made.
     */
    private String amazonAppId = "YOUR_AMAZON_APP_ID";
    /**
     * Each slot id goes into the DTBAdSize of its format's bid request; the MREC slot has no bid
     * request in the shown code.
     */
    private String bannerSlotId = "YOUR_AMAZON_BANNER_SLOT_ID";
    private String mrecSlotId = "YOUR_AMAZON_MREC_SLOT_ID";
    private String interstitialSlotId = "YOUR_AMAZON_INTERSTITIAL_SLOT_ID";
    private String rewardedSlotId = "YOUR_AMAZON_REWARDED_SLOT_ID";

    /**
     * One field for all formats: each request method overwrites it with a fresh UUID, so any
     * health report carries the id of the most recent request of any format, and reports sent
     * before any request carry the empty string.
     */
    private String requestId = "";
    /**
     * Set at the very start of the show and hide methods, before the activity checks, so they
     * record what the caller asked for even when no UI work follows.
     */
    private boolean mrecVisible = false;
    private boolean nativeVisible = false;

    /**
     * Set from initAd; it gates logDebug and also drives the SDK's verbose logging and the Amazon
     * library's testing and logging modes.
     */
    private boolean loggingEnabled = false;
    /**
     * Becomes true only in the SDK initialization callback; until then SetUserId stores ids in
     * pendingUserId instead of applying them.
     */
    private boolean sdkInitialized = false;
    private String pendingUserId = "";

    /**
     * The UUID is made before loadAd so that the adLoadRequest report and the listener reports for
     * this load share one id; the retry count sent is the shared counter.
     */
    private void requestBannerAd() {
        requestId = UUID.randomUUID().toString();
        bannerAdView.loadAd();
        reportAdHealth(null, "banner", "adLoadRequest", requestId, retryCount, "", 0);
    }

    private void requestInterstitialAd() {
        requestId = UUID.randomUUID().toString();
        interstitialAd.loadAd();
        reportAdHealth(null, "interstitial", "adLoadRequest", requestId, retryCount, "", 0);
    }

    private void requestRewardedAd() {
        requestId = UUID.randomUUID().toString();
        rewardedAd.loadAd();
        reportAdHealth(null, "rewarded", "adLoadRequest", requestId, retryCount, "", 0);
    }

    /**
     * Android logging uses the fixed tag "tag_MaxAdManager:", and the tag argument becomes a
     * prefix of the message, e.g. "MaxAdView,loadMaxAdView".
     */
    private void logDebug(String tag, String message)
    {
        if (loggingEnabled) Log.d("tag_MaxAdManager:", tag + "," + message);
    }

    /**
     * Implemented in a native library; a non-zero IsDebugMode result turns on the failure toasts
     * in the interstitial listener.
     */
    public static native int IsDebugMode();
    public static native void SetToastMsg(String msg);
    public static native void PFLog(String msg);
    public static native void TrackAdRevenue(double revenue, String currency, String networkName, String adUnitId, String placement);
    public static native void TrackAdEvents(String eventName, String param1, String param2, String param3);
    /**
     * Takes sixteen values in a fixed order; reportAdHealth fills them from a MaxAd or with empty
     * values.
     */
    public static native void ReportAdHealthEvent(String adCategory, String eventName, String adPlacement, String requestId, String adUnitId,
                                                  String adSource, String adapterVersion, String creativeId, String dspName,
                                                  String instanceId, String precision, String instanceName, double cpm, int retryCount, String errorMessage, long elapsed);

    /**
     * Lowercases the category, so both literal names and ad.getFormat().getLabel() arrive
     * lowercase. With an ad, the placement, unit, network, creative, DSP, network placement,
     * precision, waterfall name and revenue come from it; with null ad these are empty and cpm is
     * 0. Failure paths pass the error code in the elapsed slot.
     */
    private void reportAdHealth(MaxAd ad, String category, String eventName, String requestId, int retryCount, String errorMessage, long elapsed)
    {
        category = category.toLowerCase();
        try {
            if(ad != null) {
                String waterfallName = "";
                // The waterfall can be absent, in which case the instance name stays empty.
                if (ad.getWaterfall() != null) {
                    waterfallName = ad.getWaterfall().getName();
                }
                ReportAdHealthEvent(category, eventName, ad.getPlacement(), requestId, ad.getAdUnitId(),
                        ad.getNetworkName(), AppLovinSdk.VERSION, ad.getCreativeId(), ad.getDspName(), ad.getNetworkPlacement(),
                        ad.getRevenuePrecision(), waterfallName, ad.getRevenue(), retryCount, errorMessage, elapsed);
            }
            else
            {
                ReportAdHealthEvent(category, eventName, "", requestId, "", "", AppLovinSdk.VERSION, "", "",
                        "", "","", 0, retryCount, errorMessage, elapsed);
            }
        } catch (Exception error) {
            // catch unexpected errors to avoid crashing the app
        }
    }
    /**
     * Unused parameters are passed as empty strings, and any exception from the native call is
     * swallowed.
     */
    private void trackAdEvent(String eventName, String param1, String param2, String param3)
    {
        try {
            TrackAdEvents(eventName, param1, param2, param3);
        } catch (Exception error) {
            // catch unexpected errors to avoid crashing the app
        }
    }



    /**
     * Lazily creates the instance on the first call and returns the same object afterwards, so all
     * fields, flags and listeners are shared by every caller.
     */
    public static MaxAdManager getInstance() {
        if (instance == null) {
            instance = new MaxAdManager();
        }
        return instance;
    }


    /**
     * If activityRef is null the dereference throws, the exception is caught and logged, and the
     * empty string is returned.
     */
    public String GetUserId() {
        String userId = "";
        try {
            userId = AppLovinSdk.getInstance(activityRef.get()).getUserIdentifier();
        } catch (Exception e) {
            Log.d("tag_MaxAdManager:", "Unable to retrieve max user ID.");
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * Does nothing before initAd or after the activity is gone; the setting is not stored for
     * later.
     */
    public void SetMuted(boolean bMuted) {
        if (activityRef != null && activityRef.get() != null) {
            AppLovinSdk.getInstance(activityRef.get()).getSettings().setMuted(bMuted);
        }
    }

    /**
     * Before the SDK is ready only the last id is kept, e.g. SetUserId("a") then SetUserId("b")
     * leaves "b" to be applied by the init callback; after that the id goes straight to the SDK
     * when an activity is present.
     */
    public void SetUserId(String userId) {
        if (!sdkInitialized) {
            pendingUserId = userId;
            return;
        }
        if (activityRef != null && activityRef.get() != null) {
            AppLovinSdk.getInstance(activityRef.get()).setUserIdentifier(userId);
        }
    }

    /**
     * Returns false until the first loadMaxRewardedAd has created the ad object, then whatever
     * isReady reports.
     */
    public boolean canMaxRewardedAd() {
        if (rewardedAd == null) return false;
        boolean canReward = rewardedAd.isReady();
        logDebug("MaxRewardedAd", "canMaxRewardedAd " + canReward);
        return canReward;
    }

    public boolean canShowInterstitialAd() {
        if (interstitialAd == null) return false;
        boolean canShow = interstitialAd.isReady();
        logDebug("MaxInterstitialAd", "canShowInterstitialAd " + canShow);
        return canShow;
    }

    /**
     * The null check on bannerAdView runs inside the UI runnable; auto-refresh is stopped only
     * when the banner was visible, so hiding twice is harmless, though banner_hide is tracked each
     * time.
     */
    public void hideMaxAdView() {
        if (activityRef == null) return;
        if (activityRef.get() == null) return;

        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerAdView == null) {
                    logDebug("MaxAdView", "hideMaxAdView failed. Not initted");
                    return;
                }
                trackAdEvent("banner_hide", "", "", "");
                logDebug("MaxAdView", "hideMaxAdView " + bannerAdView.getVisibility());
                if (bannerAdView.getVisibility() == View.VISIBLE) {
                    bannerAdView.setVisibility(View.GONE);
                    bannerAdView.stopAutoRefresh();
                }
            }
        });
    }

    /**
     * The flag is cleared before the activity checks; the UI runnable hides the container and view
     * and stops refresh only if the container is visible.
     */
    public void hideMaxMRECsAdView() {
        // the container is shared with the native ad view; keep it while that one is shown
        mrecVisible = false;
        if (nativeVisible) return;
        if (activityRef == null) return;
        if (activityRef.get() == null) return;

        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mrecContainer == null || mrecAdView == null) {
                    logDebug("MaxMRECsAd", "hideMaxMRECsAdView failed. Not initted");
                    return;
                }
                logDebug("MaxMRECsAd", "hideMaxMRECsAdView " + mrecContainer.getVisibility());
                if (mrecContainer.getVisibility() == View.VISIBLE) {
                    mrecContainer.setVisibility(View.GONE);
                    mrecAdView.setVisibility(View.GONE);
                    mrecAdView.stopAutoRefresh();
                }
            }
        });
    }

    /**
     * Mirrors hideMaxMRECsAdView with the roles of the two flags swapped, so the shared container
     * is hidden only after both displays have been hidden.
     */
    public void hideMaxNativeAdView() {
        // the container is shared with the MREC view; keep it while that one is shown
        nativeVisible = false;
        if (mrecVisible) return;
        if (activityRef == null) return;
        if (activityRef.get() == null) return;

        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mrecContainer == null || mrecAdView == null) {
                    logDebug("MaxNativeAd", "hideMaxNativeAdView failed. Not initted");
                    return;
                }
                logDebug("MaxNativeAd", "hideMaxNativeAdView " + mrecContainer.getVisibility());
                if (mrecContainer.getVisibility() == View.VISIBLE) {
                    mrecContainer.setVisibility(View.GONE);
                    mrecAdView.setVisibility(View.GONE);
                    mrecAdView.stopAutoRefresh();
                }
            }
        });
    }

    /**
     * Same as the full initAd with logging off and an empty user id, so no id is applied at SDK
     * start.
     */
    public void initAd(Activity activity, IAdStateCallBack callback, FirebaseAnalytics analytics) {
        initAd(activity, callback, analytics, false, "");
    }

    /**
     * The interstitialLoading guard keeps loads from overlapping; only the listener's load success
     * or failure clears it. The first call creates the ad object and asks Amazon for one 320x480
     * video bid before the MAX load; later calls reuse the object and request the MAX load
     * directly, with no new bid.
     */
    public void loadInterstitialAd() {
        if (interstitialLoading) return;
        if (activityRef == null) return;
        if (activityRef.get() == null) return;
        trackAdEvent("interstitial_load", "", "", "");

        // Set before the bid request so that a second call while the bid is pending returns at the
        // guard.
        interstitialLoading = true;
        logDebug("MaxInterstitialAd", "loadInterstitialAd");
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(interstitialAdUnitId, activityRef.get());
            interstitialAd.setListener(interstitialListener);
            interstitialAd.setRevenueListener(revenueListener);

            DTBAdRequest dtbRequest = new DTBAdRequest();
            dtbRequest.setSizes(new DTBAdSize.DTBVideo(320, 480, interstitialSlotId));
            dtbRequest.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(@NonNull AdError adError) {
                    // Either bid outcome is attached under a fixed local extra key and the MAX
                    // load then proceeds, so a failed bid never blocks the load.
                    interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                    requestInterstitialAd();
                }

                @Override
                public void onSuccess(@NonNull DTBAdResponse dtbResponse) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbResponse);
                    requestInterstitialAd();
                }
            });
        } else {
            requestInterstitialAd();
        }
    }

    /**
     * Builds a new banner view on each call, adds it to the activity's content view hidden and
     * points bannerAdView at it; no ad is requested here, since showMaxAdView starts loading.
     */
    public void loadMaxAdView() {
        if (activityRef == null) return;
        if (activityRef.get() == null) return;
        trackAdEvent("banner_load", "", "", "");

// Retrieve the app's main Activity
        Activity activity = activityRef.get();
        logDebug("MaxAdView", "loadMaxAdView");

        bannerAdView = new MaxAdView(bannerAdUnitId, activity);
        bannerAdView.setListener(bannerListener);
        bannerAdView.setRevenueListener(revenueListener);
        // Adaptive height in dp turned into pixels, e.g. 50 dp on a screen of density 3.0 gives a
        // bannerHeight of 150.
        final int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight();
        bannerHeight = AppLovinSdkUtils.dpToPx(activity, heightDp);
        // Asks MAX for an adaptive banner, matching the adaptive height used for the view's size.
        bannerAdView.setExtraParameter("adaptive_banner", "true");

        // Full width, bannerHeight tall, pinned to the top and centered horizontally.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        bannerAdView.setLayoutParams(layoutParams);

        bannerAdView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.black));

// Add MaxAdView to the main Activity's content view
        activity.addContentView(bannerAdView, layoutParams);

        // Starts GONE, which showMaxAdView checks before bidding, loading and showing.
        bannerAdView.setVisibility(View.GONE);
    }

    /**
     * Runs on the UI thread: adds an empty top-aligned container to the content view, creates the
     * MREC view with its listeners inside it, and leaves both GONE; no ad loads until a show
     * method runs.
     */
    public void loadMaxMRECsAdView() {
        if (activityRef == null) return;
        if (activityRef.get() == null) return;
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logDebug("MaxMRECsAd", "loadMaxMRECsAdView");

                mrecContainer = new FrameLayout(activityRef.get());
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                containerParams.gravity = Gravity.TOP;
                FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                adViewParams.gravity = Gravity.TOP;
                activityRef.get().addContentView(mrecContainer, containerParams);

                mrecAdView = new MaxAdView(mrecAdUnitId, MaxAdFormat.MREC, activityRef.get());
                mrecAdView.setListener(mrecListener);
                mrecAdView.setRevenueListener(revenueListener);

// Set custom width and height
                int width = AppLovinSdkUtils.dpToPx(activityRef.get(), 300);
                int height = AppLovinSdkUtils.dpToPx(activityRef.get(), 250);
                mrecAdView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

                mrecContainer.addView(mrecAdView, 0, adViewParams);
                mrecContainer.setVisibility(View.GONE);
                mrecAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same flow as loadInterstitialAd: rewardedLoading guards overlap, and only the first call
     * creates the ad object and asks Amazon for a 320x480 video bid before the MAX load.
     */
    public void loadMaxRewardedAd() {
        if (rewardedLoading) return;
        if (activityRef == null) return;
        if (activityRef.get() == null) return;
        trackAdEvent("rv_load", "", "", "");

        rewardedLoading = true;
        logDebug("MaxRewardedAd", "loadMaxRewardedAd");
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(rewardedAdUnitId, activityRef.get());
            rewardedAd.setListener(rewardedListener);
            rewardedAd.setRevenueListener(revenueListener);

            DTBAdRequest dtbRequest = new DTBAdRequest();
            dtbRequest.setSizes(new DTBAdSize.DTBVideo(320, 480, rewardedSlotId));
            dtbRequest.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(@NonNull AdError adError) {
                    rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                    requestRewardedAd();
                }

                @Override
                public void onSuccess(@NonNull DTBAdResponse dtbResponse) {
                    rewardedAd.setLocalExtraParameter("amazon_ad_response", dtbResponse);
                    requestRewardedAd();
                }
            });
        } else {
            requestRewardedAd();
        }
    }

    /**
     * Passes consent to the AppLovin privacy settings; without an activity the call does nothing
     * and nothing is stored.
     */
    public void setHasUserConsent(boolean bGdpr) {
        if (activityRef == null) return;
        if (activityRef.get() == null) return;

        AppLovinPrivacySettings.setHasUserConsent(bGdpr, activityRef.get());
    }

    /**
     * When the ad is missing or not ready, a miss is reported and a load is started, which the
     * loading guard turns into a no-op if one is running. Otherwise the show runs on the UI
     * thread; placementId must be non-null, since its length is read there.
     */
    public void showInterstitialAd(String placementId) {
        logDebug("MaxInterstitialAd", "showInterstitialAd");
        if (interstitialAd == null || !interstitialAd.isReady()) {
            PFLog("[MaxAdListener showInterstitialAd] interstitialAd isn't ready");
            reportAdHealth(null, "interstitial", "adShowMiss", requestId, retryCount, "", 0);
            loadInterstitialAd();
        } else {
            logDebug("MaxInterstitialAd", "showInterstitialAd showAd");
            Activity activity = getActivity();
            if (activity != null) {
                reportAdHealth(null, "interstitial", "adShowRequest", requestId, retryCount, "", 0);
                trackAdEvent("interstitial_show", "", "", "");
                PFLog("[MaxDaListener showInterstitialAd] running showAd on main thread");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty placementId shows with no arguments; any other value is passed
                        // as the second argument, after the fixed string "unknown".
                        if (placementId.length() == 0) {
                            interstitialAd.showAd();
                        } else {
                            interstitialAd.showAd("unknown", placementId);
                        }
                    }
                });
            } else {
                PFLog("[MaxDaListener showInterstitialAd] activity is null");
            }
        }
    }

    /**
     * The show request is tracked and reported before the UI checks, so it is sent even if the
     * banner view was never built. Only a GONE banner is bid for, loaded and shown; a visible
     * banner is left alone.
     */
    public void showMaxAdView(String placementId) {
        if (activityRef == null) return;
        if (activityRef.get() == null) return;
        trackAdEvent("banner_show", "", "", "");
        reportAdHealth(null, "banner", "adShowRequest", requestId, retryCount, "", 0);

        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerAdView == null) {
                    logDebug("MaxAdView", "showMaxAdView failed. Not initted");
                    return;
                }
                logDebug("MaxAdView", "showMaxAdView " + bannerAdView.getVisibility());
                if (bannerAdView.getVisibility() == View.GONE) {
                    // The bid uses the fixed banner size for the format, not the adaptive height
                    // the view was given.
                    AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getSize();
                    DTBAdSize dtbSize = new DTBAdSize(size.getWidth(), size.getHeight(), bannerSlotId);
                    DTBAdRequest dtbLoader = new DTBAdRequest();
                    dtbLoader.setSizes(dtbSize);
                    dtbLoader.loadAd(new DTBAdCallback() {
                        @Override
                        public void onFailure(@NonNull AdError adError) {
                            bannerAdView.setLocalExtraParameter("amazon_ad_error", adError);
                            requestBannerAd();
                        }

                        @Override
                        public void onSuccess(@NonNull DTBAdResponse dtbResponse) {
                            bannerAdView.setLocalExtraParameter("amazon_ad_response", dtbResponse);
                            // Custom data is set only when placementId is non-empty.
                            if (placementId.length() != 0) {
                                bannerAdView.setCustomData(placementId);
                            }
                            requestBannerAd();
                        }
                    });
                    // The view is made visible and refreshing right away, while the MAX load
                    // request waits for the bid callback.
                    bannerAdView.setVisibility(View.VISIBLE);
                    bannerAdView.startAutoRefresh();
                }
            }
        });
    }

    /**
     * Nothing loads unless the container is GONE; then the MREC loads with no Amazon bid, and
     * fresh top-center params replace any margins a native show left, so an MREC always appears at
     * the top.
     */
    public void showMaxMRECsAdView() {
        mrecVisible = true;

        if (activityRef == null) return;
        if (activityRef.get() == null) return;

        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mrecContainer == null || mrecAdView == null) {
                    logDebug("MaxMRECsAd", "showMaxMRECsAdView failed. Not initted");
                    return;
                }
                logDebug("MaxMRECsAd", "showMaxMRECsAdView" + mrecContainer.getVisibility());
                if (mrecContainer.getVisibility() == View.GONE) {
                    mrecAdView.loadAd();
                    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    containerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    mrecContainer.setLayoutParams(containerParams);
                    mrecContainer.setVisibility(View.VISIBLE);
                    mrecAdView.setVisibility(View.VISIBLE);
                    mrecAdView.startAutoRefresh();
                }
            }
        });
    }

    /**
     * If the shared container is already visible, from either show path, the call changes nothing,
     * so neither the position nor the custom data is updated.
     */
    public void showMaxNativeAdView(int x, int y, int width, int height, String placementId) {
        nativeVisible = true;

        if (activityRef == null) return;
        if (activityRef.get() == null) return;

        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mrecContainer == null || mrecAdView == null) {
                    logDebug("MaxNativeAd", "showMaxNativeAdVie failed. Not initted");
                    return;
                }
                logDebug("MaxNativeAd", "showMaxNativeAdView" + mrecContainer.getVisibility());
                if (mrecContainer.getVisibility() == View.GONE) {
                    if (placementId.length() != 0) {
                        mrecAdView.setCustomData(placementId);
                    }
                    mrecAdView.loadAd();
                    // x and y give the ad's center; y is measured from the bottom of the screen
                    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(width, height, Gravity.LEFT);
                    containerParams.leftMargin = x - width / 2;
                    // Example: width 600, height 500, x 540, y 600 on a 2400-pixel screen give
                    // leftMargin 540 - 300 = 240 and topMargin 2400 - 600 - 250 = 1550. Odd sizes
                    // round down, e.g. width 301 subtracts 150.
                    containerParams.topMargin = getScreenHeight() - y - height / 2;
                    mrecContainer.setLayoutParams(containerParams);
                    mrecContainer.setVisibility(View.VISIBLE);
                    mrecAdView.setVisibility(View.VISIBLE);
                    mrecAdView.startAutoRefresh();
                }
            }
        });
    }

    /**
     * rv_show is tracked before the readiness check, so misses count too; a miss reports
     * adShowMiss and starts a load, while a ready ad needs an activity, and its show runs on the
     * UI thread with the same placement rule as interstitials.
     */
    public void showMaxRewardedAd(String placementId) {
        trackAdEvent("rv_show", "", "", "");
        logDebug("MaxRewardedAd", "showMaxRewardedAd");
        if (rewardedAd == null || !rewardedAd.isReady()) {
            reportAdHealth(null, "rewarded", "adShowMiss", requestId, retryCount, "", 0);
            loadMaxRewardedAd();
        } else {
            if (activityRef == null) return;
            if (activityRef.get() == null) return;
            reportAdHealth(null, "rewarded", "adShowRequest", requestId, retryCount, "", 0);

            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logDebug("MaxRewardedAd", "showMaxRewardedAd showAd");
                    if (placementId.length() == 0) {
                        rewardedAd.showAd();
                    } else {
                        rewardedAd.showAd("unknown", placementId);
                    }
                }
            });
        }
    }

    /**
     * Opens the SDK's mediation debugger for the current activity; without one the call does
     * nothing.
     */
    public void showMediationDebugger() {
        if (activityRef == null) return;
        if (activityRef.get() == null) return;
        AppLovinSdk.getInstance(activityRef.get()).showMediationDebugger();
    }

    /**
     * Read by every health report, but only the interstitial and rewarded load failures raise it;
     * banner and MREC failures leave it unchanged.
     */
    private int retryCount = 0;

    // Max init
    public void initAd(Activity activity, IAdStateCallBack callback, FirebaseAnalytics analytics, boolean logging, String userId)
    {
        // Each initAd call replaces the reference; holding it weakly keeps the manager from
        // keeping a finished activity alive.
        activityRef = new WeakReference<Activity>(activity);
        this.callback = callback;
        this.analytics = analytics;
        loggingEnabled = logging;

        // amazon code
        AdRegistration.enableTesting(loggingEnabled);
        // Amazon testing and logging both follow the logging flag, so a run with logging on also
        // puts the Amazon library in testing mode.
        AdRegistration.enableLogging(loggingEnabled);
        // Registers the Amazon app id before any bid request; bids are only requested from loads
        // that start in the SDK init callback or later.
        AdRegistration.getInstance(amazonAppId, activity);
        // Declares MAX as the network that receives the Amazon bids.
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));

        // List the MRAID versions supported
        AdRegistration.setMRAIDSupportedVersions(new String[] { "1.0", "2.0", "3.0" });
        // Custom MRAID handling, using the version list set on the line above.
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);

        // The mediation provider and verbose logging are set before initializeSdk.
        AppLovinSdk.getInstance( activity ).setMediationProvider( "max" );

        // Enable verbose logging when logging is on
        AppLovinSdk.getInstance( activity ).getSettings().setVerboseLogging( loggingEnabled );

        // The SDK is not initialized yet at this point, so this call only stores the id in
        // pendingUserId, where a SetUserId call before the SDK is ready replaces it.
        SetUserId(userId);

        // Initialization completes asynchronously; in the callback the GDPR state is reported, the
        // ready flag is set, any pending user id is applied, and then the four formats are set up.
        AppLovinSdk.initializeSdk( activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                /**
                 * AppLovin SDK is initialized, start loading ads
                 */

                if (callback != null) {
                    // Always passes 0; the configuration argument is not read.
                    callback.AdGdprStatus(0);
                }
                // Set before the pending id is applied so that SetUserId takes its direct path
                // instead of storing the id again.
                sdkInitialized = true;

                // The last id given before the SDK was ready is applied now, unless it is empty.
                if (!"".equals(pendingUserId)) {
                    SetUserId(pendingUserId);
                }

                // The two full-screen ads start loading first; the banner and MREC views are then
                // built hidden and only load when shown.
                loadInterstitialAd();
                loadMaxRewardedAd();
                loadMaxAdView();
                loadMaxMRECsAdView();
            }
        } );
    }

    /** ==== Interstitial callback === **/
    private boolean interstitialLoading = false;
    /**
     * Created with the instance, so it exists before loadInterstitialAd attaches it to the ad
     * object.
     */
    private MaxAdListener interstitialListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(final MaxAd ad) {
            trackAdEvent("interstitial_load_success", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            // The format label is the category here, lowercased by reportAdHealth.
            reportAdHealth(ad, ad.getFormat().getLabel(), "adLoaded", requestId, retryCount, "", 0);
            logDebug("MaxInterstitialAd", "MaxAdListener onAdLoaded");
            // Clearing the guard lets the next loadInterstitialAd through, and the shared retry
            // counter starts again from 0.
            interstitialLoading = false;
            retryCount = 0;
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            reportAdHealth(ad, ad.getFormat().getLabel(), "adShow", requestId, retryCount, "", 0);
            trackAdEvent("interstitial_display_success", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxInterstitialAd", "MaxAdListener onAdDisplayed ");
            PFLog("[MaxAdListener onAdDisplayed] showing ad.");
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            reportAdHealth(ad, ad.getFormat().getLabel(), "adClosed", requestId, retryCount, "", 0);
            trackAdEvent("interstitial_hidden", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxInterstitialAd", "MaxAdListener onAdHidden ");
            // First value 2 marks the interstitial in these reports (banner 1, rewarded 3, MREC
            // 4); second value 2 on close, 1 on click.
            if (callback != null) callback.AdDNAReport(2, 2);
            // A new load starts right after each close so the next show can find a ready ad.
            loadInterstitialAd();
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            reportAdHealth(ad, ad.getFormat().getLabel(), "adClick", requestId, retryCount, "", 0);
            trackAdEvent("interstitial_tapped", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxInterstitialAd", "MaxAdListener onAdClicked ");
            if (callback != null) callback.AdDNAReport(2, 1);
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            // No ad object exists on a load failure, so the ad fields are empty, and the error
            // code travels in the elapsed slot.
            reportAdHealth(null, "interstitial", "adLoadFailed", requestId, retryCount, error.getMessage(), error.getCode());
            trackAdEvent("interstitial_load_failed", error.getMessage(), "", "");
            PFLog("[MaxAdListener onAdLoadFailed] failed to load ad");
            interstitialLoading = false;

            // The toast appears only in debug mode and only for the two listed error codes.
            if ((IsDebugMode() != 0) && ((error.getCode() == MaxErrorCode.NO_FILL) || (error.getCode() == MaxErrorCode.AD_LOAD_FAILED))) {
                SetToastMsg("Failed to load interstitial do to NO_FILL");
            }
            // One counter serves every format and feeds every health report. A successful
            // interstitial or rewarded load sets it back to 0.
            retryCount++;
            // Retry with exponentially higher delays, up to a maximum of 2^5 seconds

            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryCount)));

            // Worked delays: failures 1, 2, 3 and 4 wait 2, 4, 8 and 16 seconds; the fifth and
            // every later failure waits 32 seconds until a load succeeds. The retry goes through
            // loadInterstitialAd, so it starts no second load when a show or load call has started
            // one during the delay; the ad object exists by then, so there is no new Amazon bid.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadInterstitialAd();
                }
            }, delayMillis);
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            reportAdHealth(ad, ad.getFormat().getLabel(), "adShowFailed", requestId, retryCount, error.getMessage(), error.getCode());
            trackAdEvent("interstitial_display_failed", error.getMessage(), "", "");
            PFLog("[MaxAdListener onAdDisplayFailed] failed to display ad");
            if ((IsDebugMode() != 0) && ((error.getCode() == MaxErrorCode.NO_FILL) || (error.getCode() == MaxErrorCode.AD_LOAD_FAILED))) {
                SetToastMsg("Failed to display interstitial do to NO_FILL");
            }
            // A failed display starts a new load; interstitialLoading is already false after the
            // earlier success, so it is not blocked.
            loadInterstitialAd();
        }
    };

    /** ==== Reward callback === **/
    private boolean rewardedLoading = false;
    /**
     * Set by onUserRewarded and cleared on display and on video start; onAdHidden reads it to
     * decide whether to report the reward.
     */
    private boolean rewardGranted = false;
    private MaxRewardedAdListener rewardedListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(final MaxAd ad) {
            trackAdEvent("rv_load_success", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            reportAdHealth(ad, ad.getFormat().getLabel(), "adLoaded", requestId, retryCount, "", 0);
            // A load sends two reports, adLoaded and adRewardAvailable, with the same request id.
            reportAdHealth(ad, ad.getFormat().getLabel(), "adRewardAvailable", requestId, retryCount, "", 0);
            rewardedLoading = false;
            retryCount = 0;
            logDebug("MaxRewardedAd", "MaxRewardedAdListener onAdLoaded");
            // First value 1 marks the rewarded ad; second value 1 means loaded, 0 means load
            // failed, and 2 means the reward was earned and the ad closed.
            if (callback != null) callback.AdStateCallBack(1, 1, "", "");
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            reportAdHealth(ad, ad.getFormat().getLabel(), "adShow", requestId, retryCount, "", 0);
            trackAdEvent("rv_display_success", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxRewardedAd", "MaxRewardedAdListener onAdDisplayed");
            // Cleared at each showing, also for networks that never report the video start.
            rewardGranted = false;
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            reportAdHealth(ad, ad.getFormat().getLabel(), "adClosed", requestId, retryCount, "", 0);
            trackAdEvent("rv_hidden", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxRewardedAd", "MaxRewardedAdListener onAdHidden");
            // Sequence display, reward, hide yields (1, 2) and (3, 2); display then hide yields
            // neither, so unlike interstitials a close without a reward sends no close report.
            if (rewardGranted) {
                if (callback != null) callback.AdStateCallBack(1, 2, "", "");
                if (callback != null) callback.AdDNAReport(3, 2);
            }
            // Reloads after every close, rewarded or not.
            loadMaxRewardedAd();
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            reportAdHealth(ad, ad.getFormat().getLabel(), "adClick", requestId, retryCount, "", 0);
            trackAdEvent("rv_tapped", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxRewardedAd", "MaxRewardedAdListener onAdClicked");
            if (callback != null) callback.AdDNAReport(3, 1);
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            reportAdHealth(null, "rewarded", "adLoadFailed", requestId, retryCount, error.getMessage(), error.getCode());
            trackAdEvent("rv_load_failed", error.getMessage(), "", "");
            rewardedLoading = false;
            logDebug("MaxRewardedAd", "MaxRewardedAdListener onAdLoadFailed " + error.getCode());
            // The error code is passed as its decimal text in the third argument.
            if (callback != null) callback.AdStateCallBack(1, 0, String.valueOf(error.getCode()), "");
            // Retried with the interstitial's growing delays, up to 2^5 seconds.
            retryCount++;
            // The counter is shared: after two interstitial failures it holds 2, so a rewarded
            // failure raises it to 3 and waits 2^3 = 8 seconds.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryCount)));
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadMaxRewardedAd();
                }
            }, delayMillis);
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            reportAdHealth(ad, ad.getFormat().getLabel(), "adShowFailed", requestId, retryCount, error.getMessage(), error.getCode());
            trackAdEvent("rv_display_failed", error.getMessage(), "", "");
            logDebug("MaxRewardedAd", "MaxRewardedAdListener onAdDisplayFailed " + error.getCode());
            // A display failure only reports and reloads; the callback gets no state for it.
            loadMaxRewardedAd();
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            trackAdEvent("rv_user_rewarded", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            // Rewarded ad was displayed and user should receive the reward
            logDebug("MaxRewardedAd", "MaxRewardedAdListener onUserRewarded");
            // The reward is only reported on hide if this callback was called.
            rewardGranted = true;
            reportAdHealth(ad, ad.getFormat().getLabel(), "adRewarded", requestId, retryCount, "", 0);
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            trackAdEvent("rv_video_started", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            // Also cleared here, so a reward from an earlier showing never carries into this one.
            rewardGranted = false;
            logDebug("MaxRewardedAd", "MaxRewardedAdListener onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            trackAdEvent("rv_video_completed", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxRewardedAd", "MaxRewardedAdListener onRewardedVideoCompleted");
        }
    };
    /** ==== Banner callback === **/
    private MaxAdViewAdListener bannerListener = new MaxAdViewAdListener() {
        // Banner events are reported and tracked only; no handler here retries a load or changes
        // retryCount.
        @Override
        public void onAdLoaded(final MaxAd ad) {
            reportAdHealth(ad, ad.getFormat().getLabel(), "adLoaded", requestId, retryCount, "", 0);
            trackAdEvent("banner_load_success", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxAdView", "MaxAdViewAdListener onAdLoaded");
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            reportAdHealth(ad, ad.getFormat().getLabel(), "adShow", requestId, retryCount, "", 0);
            trackAdEvent("banner_display_success", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxAdView", "MaxAdViewAdListener onAdDisplayed");
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            reportAdHealth(ad, ad.getFormat().getLabel(), "adClosed", requestId, retryCount, "", 0);
            trackAdEvent("banner_hidden", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxAdView", "MaxAdViewAdListener onAdHidden");
            // First value 1 marks the banner; 2 on hide, 1 on click.
            if (callback != null) callback.AdDNAReport(1, 2);
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            reportAdHealth(ad, ad.getFormat().getLabel(), "adClick", requestId, retryCount, "", 0);
            trackAdEvent("banner_tapped", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxAdView", "MaxAdViewAdListener onAdClicked");
            if (callback != null) callback.AdDNAReport(1, 1);
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            reportAdHealth(null, "banner", "adLoadFailed", requestId, retryCount, error.getMessage(), error.getCode());

            trackAdEvent("banner_load_failed", error.getMessage(), "", "");
            logDebug("MaxAdView", "MaxAdViewAdListener onAdLoadFailed " + error.getCode());
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            // Reports with a null ad, so the ad fields arrive empty even though the ad is passed
            // in.
            reportAdHealth(null, "banner", "adShowFailed", requestId, retryCount, error.getMessage(), error.getCode());
            trackAdEvent("banner_display_failed", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxAdView", "MaxAdViewAdListener onAdDisplayFailed " + error.getCode());
        }

        @Override
        public void onAdExpanded(final MaxAd ad) {
            trackAdEvent("banner_expanded", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxAdView", "MaxAdViewAdListener onAdExpanded");
        }

        @Override
        public void onAdCollapsed(final MaxAd ad) {
            trackAdEvent("banner_collapsed", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            logDebug("MaxAdView", "MaxAdViewAdListener onAdCollapsed");
        }
    };

    /** ==== MREC callback === **/
    private MaxAdViewAdListener mrecListener = new MaxAdViewAdListener() {
        // The MREC listener, also serving the native display, only logs, except hidden and
        // clicked, which send (4, 2) and (4, 1); these views send health reports only through the
        // revenue listener.
        @Override
        public void onAdLoaded(final MaxAd ad) {
            logDebug("MaxMRECsAd", "MaxAdViewAdListener onAdLoaded");
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            logDebug("MaxMRECsAd", "MaxAdViewAdListener onAdDisplayed");
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            logDebug("MaxMRECsAd", "MaxAdViewAdListener onAdHidden");
            if (callback != null) callback.AdDNAReport(4, 2);
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            logDebug("MaxMRECsAd", "MaxAdViewAdListener onAdClicked");
            if (callback != null) callback.AdDNAReport(4, 1);
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            logDebug("MaxMRECsAd", "MaxAdViewAdListener onAdLoadFailed " + error.getCode());
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            logDebug("MaxMRECsAd", "MaxAdViewAdListener onAdDisplayFailed " + error.getCode());
        }

        @Override
        public void onAdExpanded(final MaxAd ad) {
            logDebug("MaxMRECsAd", "MaxAdViewAdListener onAdExpanded");
        }

        @Override
        public void onAdCollapsed(final MaxAd ad) {
            logDebug("MaxMRECsAd", "MaxAdViewAdListener onAdCollapsed");
        }
    };

    /**
     * Shared by all four ad objects; each paid impression logs a Firebase ad_impression event when
     * analytics is set, then tracks the event, records revenue and sends an adImpressionPaid
     * report to native code.
     */
    private MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(final MaxAd ad) {
// Firebase code
            if (analytics != null) {
                // The same revenue value, always labelled "USD", goes to both Firebase and native
                // tracking.
                double revenue = ad.getRevenue(); // In USD
                Bundle params = new Bundle();
                params.putString("ad_platform", "appLovin");
                params.putString("ad_source", ad.getNetworkName());
                params.putString("ad_format", ad.getFormat().getLabel());
                params.putString("ad_unit_name", ad.getAdUnitId());
                params.putDouble("value", revenue);
                params.putString("currency", "USD");

// Log an 'ad_impression' event
                analytics.logEvent("ad_impression", params);
            }
// native code
            trackAdEvent("ad_revenue_paid", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
            // The raw revenue double is passed on with the network, unit and placement of the paid
            // ad.
            TrackAdRevenue(ad.getRevenue(), "USD", ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());

            // Sent with the shared requestId, which may belong to a later request of another
            // format.
            reportAdHealth(ad, ad.getFormat().getLabel(), "adImpressionPaid", requestId, retryCount, "", 0);
        }
    };
}
