// Stand-in for Amazon Publisher Services' DTBAdNetwork (ad bidding, not served by any
// registry): the mediation networks MaxAdManager names.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
