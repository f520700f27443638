// Stand-in for Amazon Publisher Services' AdError (ad bidding, not served by any registry):
// why a bid request brought no bid.
package com.amazon.device.ads;

public class AdError {

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
