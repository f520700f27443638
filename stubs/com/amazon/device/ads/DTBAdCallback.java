// Stand-in for Amazon Publisher Services' DTBAdCallback (ad bidding, not served by any
// registry): how a bid request reports its outcome.
package com.amazon.device.ads;

public interface DTBAdCallback {

    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
