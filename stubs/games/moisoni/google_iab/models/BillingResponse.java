// Stand-in for the google_iab billing wrapper's BillingResponse (not served by any registry):
// a billing error and what it says.
package games.moisoni.google_iab.models;

import games.moisoni.google_iab.enums.ErrorType;

public class BillingResponse {

    private final ErrorType errorType;
    private final String message;

    public BillingResponse(ErrorType errorType, String message) {
        this.errorType = errorType;
        this.message = message;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return errorType + ": " + message;
    }
}
