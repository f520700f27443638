/*
 * Holds the outcome of one purchase attempt. The SKU info is set at creation, and
 * ConsumePurchaseInfo later attaches the result and the library's purchase record. While no record
 * is attached, as after a failure, the getters return "", 0 or Unspecified.
 */
package com.ixvotec.pay;

import androidx.annotation.NonNull;

import games.moisoni.google_iab.models.PurchaseInfo;
import games.moisoni.google_iab.models.SkuInfo;

public class PurchaseDesc {

    @NonNull
    public SkuInfo ProductInfo;
    /**
     * Stays Success until ConsumePurchaseInfo replaces it.
     */
    private PurchaseResult result = PurchaseResult.Success;
    private PurchaseInfo purchaseInfo;

    /////////////////////////////////
    //
    //  Constructor
    //
    /////////////////////////////////


    public PurchaseDesc(@NonNull SkuInfo productInfo) {

        this.ProductInfo = productInfo;
    }

    ////////////////////////
    //
    // Public methods
    //
    ////////////////////////

    public void ConsumePurchaseInfo(
            PurchaseResult purchaseResult,
            PurchaseInfo purchaseInfo) {

        // PayManager passes null here for every error result, which sends the getters to their
        // defaults.
        this.purchaseInfo = purchaseInfo;
        this.result = purchaseResult;
    }

    /////////////////////////////////////
    //
    // GETTERS
    //
    /////////////////////////////////////

    public String GetOrderID() {

        if (purchaseInfo == null) return "";
        return purchaseInfo.getOrderId();
    }

    public String GetOrderJSON() {

        if (purchaseInfo == null) return "";
        return purchaseInfo.getOriginalJson();
    }

    public PurchaseState GetPurchaseState() {

        if (purchaseInfo == null) return PurchaseState.Unspecified;
        // The library's integer state is mapped by PurchaseState.FromInt.
        return PurchaseState.FromInt(purchaseInfo.getPurchaseState());
    }

    public long GetPurchaseTime() {

        if (purchaseInfo == null) return 0;
        return purchaseInfo.getPurchaseTime();
    }

    public PurchaseResult GetResult() {

        return result;
    }

    public String GetSignature() {

        if (purchaseInfo == null) return "";
        return purchaseInfo.getSignature();
    }
}
