// Stand-in for Amazon Publisher Services' DTBAdResponse (ad bidding, not served by any
// registry): a bid; none is ever won here, so nothing makes one.
package com.amazon.device.ads;

public class DTBAdResponse {
}
