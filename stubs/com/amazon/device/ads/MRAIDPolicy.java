// Stand-in for Amazon Publisher Services' MRAIDPolicy (ad bidding, not served by any
// registry): the policies MaxAdManager names.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
