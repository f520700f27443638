// Stand-in for the google_iab billing wrapper's SkuInfo (not served by any registry): one
// product the store knows, by its id.
package games.moisoni.google_iab.models;

public class SkuInfo {

    private final String sku;
    private final String originalJson;

    public SkuInfo(String sku, String originalJson) {
        this.sku = sku;
        this.originalJson = originalJson;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
