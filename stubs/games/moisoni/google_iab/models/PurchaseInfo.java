// Stand-in for the google_iab billing wrapper's PurchaseInfo (not served by any registry): one
// completed purchase of a product.
package games.moisoni.google_iab.models;

/**
 * Holds one purchase's fields exactly as given to the constructor, with no checks; getSku reads
 * the product id from the held SkuInfo, so a null SkuInfo makes it throw.
 */
public class PurchaseInfo {

    private final SkuInfo skuInfo;
    private final String orderId;
    private final int purchaseState;
    private final long purchaseTime;
    private final String signature;
    private final String originalJson;

    public PurchaseInfo(SkuInfo skuInfo, String orderId, int purchaseState, long purchaseTime,
                        String signature, String originalJson) {
        this.skuInfo = skuInfo;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
        this.signature = signature;
        this.originalJson = originalJson;
    }

    public SkuInfo getSkuInfo() {
        return skuInfo;
    }

    public String getSku() {
        return skuInfo.getSku();
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
