// Stand-in for Amazon Publisher Services' DTBAdNetworkInfo (ad bidding, not served by any
// registry): names the mediation network the bids are meant for.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {

    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
