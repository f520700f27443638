// Stand-in for Amazon Publisher Services' DTBAdRequest (ad bidding, not served by any
// registry): there is no bidding service here, so every request ends, on the main thread,
// in its callback's onFailure, and the caller goes on to load its ad without a bid.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class DTBAdRequest {

    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        final AdError error = new AdError("no bid for " + Arrays.toString(sizes) + ": no bidding service");
        // Runs only when the main looper idles; the real request may instead call onSuccess.
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(error));
    }
}
