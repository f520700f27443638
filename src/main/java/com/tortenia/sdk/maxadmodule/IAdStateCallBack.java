/*
 * The game implements it and MaxAdManager calls it; AdGdprStatus passes a single status value,
 * while the other two split each report into an ad kind and an event or state.
 */
package com.tortenia.sdk.maxadmodule;

/**
 * How MaxAdManager reports ad states to the game. AdDNAReport takes the ad kind (1 banner,
 * 2 interstitial, 3 rewarded, 4 MREC) and the event (1 clicked, 2 closed); AdStateCallBack takes
 * the kind (1 rewarded) and the state (0 load failed, 1 loaded, 2 rewarded) with two texts.
 */
public interface IAdStateCallBack {

    void AdGdprStatus(int status);

    void AdDNAReport(int adType, int event);

    void AdStateCallBack(int adType, int state, String param1, String param2);
}
