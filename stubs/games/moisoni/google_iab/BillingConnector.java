// Stand-in for the google_iab billing wrapper's BillingConnector (Google Play billing, not served
// by any registry). It answers unpaid: after connect it reports a product for each id it was
// given and no owned purchase; purchase and subscribe end in a billing error. Only a test's own
// call to completeNextPurchase lets one purchase of a product complete. As a store keeps an
// account's purchases, completed unconsumed ones are kept in the stand-in's own preferences file,
// where a new connector in the same app finds them. Events arrive on the main thread, as the
// store's would.
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.enums.PurchasedResult;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;
import games.moisoni.google_iab.models.SkuInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingConnector {

    private static final String TAG = "BillingConnector";
    private static final int PURCHASED = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<String> consumableIds = Collections.emptyList();
    private List<String> nonConsumableIds = Collections.emptyList();
    private List<String> subscriptionIds = Collections.emptyList();
    private boolean autoAcknowledge;
    private boolean autoConsume;
    private boolean logging;
    private BillingEventListener listener;

    private boolean ready;
    private boolean purchasedProductsFetched;
    private final Map<String, SkuInfo> products = new LinkedHashMap<>();
    private final Map<String, PurchaseInfo> owned = new LinkedHashMap<>();
    private final Map<String, String> completingOrders = new HashMap<>();
    private final SharedPreferences kept;

    /**
     * base64Key is ignored and purchases carry an empty signature, whereas the library checks each
     * purchase's signature against that key.
     */
    public BillingConnector(Context context, String base64Key) {
        kept = context.getSharedPreferences("google_iab_stand_in", Context.MODE_PRIVATE);
    }

    public BillingConnector setConsumableIds(List<String> ids) {
        consumableIds = ids;
        return this;
    }

    public BillingConnector setNonConsumableIds(List<String> ids) {
        nonConsumableIds = ids;
        return this;
    }

    public BillingConnector setSubscriptionIds(List<String> ids) {
        subscriptionIds = ids;
        return this;
    }

    public BillingConnector autoAcknowledge() {
        autoAcknowledge = true;
        return this;
    }

    public BillingConnector autoConsume() {
        autoConsume = true;
        return this;
    }

    public BillingConnector enableLogging() {
        logging = true;
        return this;
    }

    public void setBillingEventListener(BillingEventListener listener) {
        this.listener = listener;
    }

    public BillingConnector connect() {
        post(() -> {
            ready = true;
            List<String> ids = new ArrayList<>(consumableIds);
            ids.addAll(nonConsumableIds);
            ids.addAll(subscriptionIds);
            for (String id : ids) {
                SkuInfo skuInfo = new SkuInfo(id, json("productId", id,
                        "type", subscriptionIds.contains(id) ? "subs" : "inapp"));
                products.put(id, skuInfo);
                String orderId = kept.getString(id, null);
                if (orderId != null) owned.put(id, purchaseInfo(skuInfo, orderId, kept.getLong(id + " time", 0)));
            }
            log("products fetched: " + products.keySet());
            if (listener != null) listener.onProductsFetched(new ArrayList<>(products.values()));
            purchasedProductsFetched = true;
            if (listener != null) listener.onPurchasedProductsFetched(new ArrayList<>(owned.values()));
        });
        return this;
    }

    public boolean isReady() {
        return ready;
    }

    public PurchasedResult isPurchased(SkuInfo skuInfo) {
        if (!ready) return PurchasedResult.CLIENT_NOT_READY;
        if (!purchasedProductsFetched) return PurchasedResult.PURCHASED_PRODUCTS_NOT_FETCHED_YET;
        return owned.containsKey(skuInfo.getSku()) ? PurchasedResult.YES : PurchasedResult.NO;
    }

    public void purchase(Activity activity, String productId, String obfuscatedAccountId) {
        post(() -> buy(productId));
    }

    public void subscribe(Activity activity, String productId, String obfuscatedAccountId) {
        post(() -> buy(productId));
    }

    public void unsubscribe(Activity activity, String productId) {
        // Only logs here; the library instead opens the Play Store's subscription page for that
        // product.
        log("unsubscribe " + productId + ": no store to manage subscriptions");
    }

    /**
     * Test hook, called by tests alone: the next purchase or subscribe of productId completes
     * with this order id instead of failing.
     */
    public void completeNextPurchase(String productId, String orderId) {
        completingOrders.put(productId, orderId);
    }

    private void buy(String productId) {
        if (!ready) {
            error(ErrorType.CLIENT_NOT_READY, "billing client is not ready");
            return;
        }
        SkuInfo skuInfo = products.get(productId);
        if (skuInfo == null) {
            error(ErrorType.SKU_NOT_EXIST, productId + " is not a known product");
            return;
        }
        String orderId = completingOrders.remove(productId);
        if (orderId == null) {
            error(ErrorType.BILLING_ERROR, "no billing service: " + productId + " cannot be bought");
            return;
        }
        long time = System.currentTimeMillis();
        PurchaseInfo purchase = purchaseInfo(skuInfo, orderId, time);
        log("purchased " + purchase.getOriginalJson());
        boolean consumed = autoConsume && consumableIds.contains(productId);
        if (!consumed) {
            owned.put(productId, purchase);
            kept.edit().putString(productId, orderId).putLong(productId + " time", time).apply();
        }
        if (listener == null) return;
        listener.onProductsPurchased(Collections.singletonList(purchase));
        if (consumed) {
            listener.onPurchaseConsumed(purchase);
        } else if (autoAcknowledge) {
            listener.onPurchaseAcknowledged(purchase);
        }
    }

    private static PurchaseInfo purchaseInfo(SkuInfo skuInfo, String orderId, long time) {
        return new PurchaseInfo(skuInfo, orderId, PURCHASED, time, "",
                json("orderId", orderId, "productId", skuInfo.getSku(), "purchaseTime", time));
    }

    private void error(ErrorType type, String message) {
        log(type + ": " + message);
        if (listener != null) listener.onBillingError(this, new BillingResponse(type, message));
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void log(String message) {
        if (logging) Log.d(TAG, message);
    }

    private static String json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
