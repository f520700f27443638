// Stand-in for the google_iab billing wrapper's PurchasedResult (not served by any registry):
// the answers BillingConnector.isPurchased gives.
package games.moisoni.google_iab.enums;

public enum PurchasedResult {
    YES,
    NO,
    CLIENT_NOT_READY,
    PURCHASED_PRODUCTS_NOT_FETCHED_YET
}
