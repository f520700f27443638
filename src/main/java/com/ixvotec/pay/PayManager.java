/*
 * Wraps the google_iab BillingConnector so an Android activity can buy products, subscribe and
 * learn what the user already owns. The constructor registers the product IDs, connects, and makes
 * this object the connector's event listener. The listener callbacks then fill the product table
 * and the list of owned purchases. They also complete the pending purchase that Purchase or
 * Subscribe recorded before starting the store flow. Callers that need products or owned purchases
 * queue Runnables, which run on the activity's UI thread once the data arrives; the wait for owned
 * purchases also ends after a polling timeout.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.BillingEventListener;
import games.moisoni.google_iab.enums.PurchasedResult;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;
import games.moisoni.google_iab.models.SkuInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Supplier;

public class PayManager implements BillingEventListener {
    private static final String GPLAY_LICENSE_KEY = "YOUR_GPLAY_LICENSE_KEY";

    //////////////////////////////////////////////////////
    //
    // List of constants
    //
    //////////////////////////////////////////////////////


    private static final String LOG_TAG = "PayManager";

    /**
     * The poll timer ticks every 500 ms and adds 500 per tick, so the tenth tick reaches 5000 and
     * ends the wait about five seconds after polling starts.
     */
    private static final long MAX_PURCHASE_FETCH_WAIT_TIME_MS = 5000;

    //////////////////////////////////////////////////////
    //
    // List of variables
    //
    //////////////////////////////////////////////////////

    private PurchaseDesc currentPurchase;

    /**
     * Receives every resolved PurchaseDesc, whether it succeeded or failed, always on the UI
     * thread.
     */
    private final Consumer<PurchaseDesc> onProductPurchasedCallback;


    /**
     * Held weakly so the manager does not keep the activity alive; once it is collected,
     * GetActivity returns null and RunOnMainThread drops its work.
     */
    private final WeakReference<Activity> myActivity;

    private Supplier<String> accountIDSupplier;

    private final BillingConnector billingConnector;

    private Consumer<String> logConsumer;

    /**
     * Keyed by SKU and filled only by onProductsFetched, so lookups before the store answers
     * return null.
     */
    private final Hashtable<String, SkuInfo> productInfos = new Hashtable<>();

    /**
     * IDs still awaited from the store; onProductsFetched removes one occurrence per fetched SKU,
     * so an ID passed twice needs two reports before the list can empty.
     */
    private final ArrayList<String> expectedProductIds = new ArrayList<>();
    /**
     * Flushed and cleared only when expectedProductIds becomes empty.
     */
    private final ArrayList<Runnable> onProductsReceivedCallbacks = new ArrayList<>();

    /**
     * Owned purchases reported by onPurchasedProductsFetched; the shown code only appends to it.
     */
    private final ArrayList<PurchaseInfo> purchasedProducts = new ArrayList<>();
    private final ArrayList<Runnable> onPurchasesFetchedCallbacks = new ArrayList<>();

    /**
     * Milliseconds of polling so far, advanced by 500 on each timer tick.
     */
    private long purchaseFetchWaitTime = 0;
    /**
     * Set by PurchasesFetched after a real fetch, a fetch error or a timeout; once true,
     * HavePurchasesBeenFetched answers true at once.
     */
    private Boolean purchasesFetchedOrTimedOut = false;

    /**
     * Non-null only while the poll is running, so one timer serves all queued callbacks.
     */
    private Timer purchaseFetchCheckTimer;

    ////////////////////////////////
    //
    // PRIVATE GETTERS
    //
    ////////////////////////////////

    private Activity GetActivity() {
        return myActivity != null ? myActivity.get() : null;
    }

    private SkuInfo GetProductInfo(String productId) {
        if (!productInfos.containsKey(productId)) return null;

        return productInfos.get(productId);
    }

    /**
     * Keeps one entry per requested ID in the same order, with null for unknown IDs: ["a","zz"]
     * with only "a" fetched gives [info(a), null].
     */
    private ArrayList<SkuInfo> GetProductInfos(ArrayList<String> productIds) {

        ArrayList<SkuInfo> productInfos = new ArrayList<>();

        for (String productId : productIds) {
            productInfos.add(GetProductInfo(productId));
        }

        return productInfos;
    }

    ////////////////////////////////
    //
    // Constructor
    //
    ////////////////////////////////

    public PayManager(
            Activity activity,
            List<String> consumableProductIds,
            List<String> nonConsumableProductIds,
            List<String> subscriptionIds,
            Consumer<PurchaseDesc> onProductPurchasedCallback) {

        expectedProductIds.clear();
        expectedProductIds.addAll(consumableProductIds);
        expectedProductIds.addAll(nonConsumableProductIds);
        expectedProductIds.addAll(subscriptionIds);

        this.onProductPurchasedCallback = onProductPurchasedCallback;

        myActivity = new WeakReference<>(activity);

        // With auto-acknowledge and auto-consume, the library finishes purchases itself, and its
        // acknowledged or consumed events are what complete the current purchase here.
        billingConnector = new BillingConnector(activity, GPLAY_LICENSE_KEY)
                .setConsumableIds(consumableProductIds)
                .setNonConsumableIds(nonConsumableProductIds)
                .setSubscriptionIds(subscriptionIds)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();

        billingConnector.setBillingEventListener(this);
    }

    ////////////////////////////////
    //
    // PRIVATE HELPERS
    //
    ////////////////////////////////

    private void Log(String txt) {

        // When a log consumer is set, messages go only to it, prefixed with the tag; otherwise
        // they go to logcat.
        if (logConsumer != null) {
            logConsumer.accept(LOG_TAG + " " + txt);
            return;
        }

        Log.d(LOG_TAG, txt);
    }

    private void LogError(String txt) {

        Log("ERROR: " + txt);
    }

    /**
     * Called for both acknowledged and consumed purchases. It makes sure the PurchaseDesc handed
     * to the purchase callback describes the SKU that actually completed.
     */
    private void OnPurchaseComplete(@NonNull PurchaseInfo purchaseInfo) {

        // With no current purchase, or one for another SKU,
        // take the completed purchase as the current one
        if ((currentPurchase == null) ||
                !(currentPurchase.ProductInfo.getSku().equals(purchaseInfo.getSku()))) {

            SetCurrentPurchase(purchaseInfo.getSkuInfo());
        }


        // Ends up doing nothing if SetCurrentPurchase found no SkuInfo and no purchase was
        // pending.
        ResolveCurrentPurchase(PurchaseResult.Success, purchaseInfo);
    }

    /**
     * Ends the wait for owned purchases: it marks them fetched, stops the poll and posts each
     * queued callback to the UI thread. It is reached from a real fetch, a fetch error or a
     * timeout on the timer thread.
     */
    private void PurchasesFetched() {

        Log("PurchasesFetched start");

        // Set first so that callbacks added from now on run immediately instead of being queued.
        purchasesFetchedOrTimedOut = true;

        // Kill timer
        if (purchaseFetchCheckTimer != null) {

            purchaseFetchCheckTimer.cancel();
            purchaseFetchCheckTimer = null;
        }

        for (Runnable callback : onPurchasesFetchedCallbacks) {
            RunOnMainThread(callback);
        }

        // Cleared after posting, so each queued callback runs once.
        onPurchasesFetchedCallbacks.clear();
    }

    private void ResolveCurrentPurchase(PurchaseResult purchaseResult,
                                        PurchaseInfo purchaseInfo) {
        
        // Without a pending purchase, billing errors are only logged.
        if (currentPurchase == null) return;

        // The lambda reads currentPurchase when it runs on the UI thread, not when it is posted.
        // Clearing it afterwards means the next event needs a new Purchase or Subscribe call.
        RunOnMainThread(() -> {

            currentPurchase.ConsumePurchaseInfo(purchaseResult, purchaseInfo);

            onProductPurchasedCallback.accept(currentPurchase);

            currentPurchase = null;
        });
    }

    private void RunOnMainThread(Runnable runnable) {

        if (myActivity != null && myActivity.get() != null) {

            myActivity.get().runOnUiThread(runnable);
        } else {

            // The runnable is dropped, so queued or purchase callbacks never fire once the
            // activity is gone.
            Log("RunOnMainThread NULL ACTIVITY!!");
        }
    }

    private void SetCurrentPurchase(SkuInfo productInfo) {

        // An ID not yet fetched gives null here, which leaves any earlier current purchase in
        // place.
        if (productInfo == null) return;

        currentPurchase = new PurchaseDesc(productInfo);
    }

    private void SetCurrentPurchaseByID(String productId) {

        SetCurrentPurchase(GetProductInfo(productId));
    }

    ////////////////////////////////
    //
    // PUBLIC HELPERS
    //
    ////////////////////////////////

    public void AddOnPurchasesFetchedCallback(Runnable callback) {

        // Runs the callback once owned purchases are known, or once the wait times out, on the UI
        // thread.
        Log("AddOnPurchasesFetchedCallback start");

        if (HavePurchasesBeenFetched()) {

            Log("AddOnPurchasesFetchedCallback purchases already fetched, calling cb");

            RunOnMainThread(callback);
            return;
        }

        Log("AddOnPurchasesFetchedCallback adding cb to list");

        onPurchasesFetchedCallbacks.add(callback);

        // Poll until purchases are fetched or the wait time runs out
        if (purchaseFetchCheckTimer == null) {

            Log("AddOnPurchasesFetchedCallback timer not running, starting timer");

            purchaseFetchCheckTimer = new Timer();
            // The first check comes after 500 ms, then one every 500 ms on the Timer's own thread.
            // PurchasesFetched can therefore run off the UI thread, but it still posts the
            // callbacks to it.
            purchaseFetchCheckTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    if (HavePurchasesBeenFetched()) {

                        Log("AddOnPurchasesFetchedCallback::Timer purchases fetched");

                        PurchasesFetched();
                    } else {

                        // For example, ticks at 500, 1000 and onward through 5000 reach the limit
                        // on the tenth tick, with purchases still unfetched.
                        purchaseFetchWaitTime += 500;

                        if (purchaseFetchWaitTime >= MAX_PURCHASE_FETCH_WAIT_TIME_MS) {

                            Log("AddOnPurchasesFetchedCallback::Timer purchases not fetched and" +
                                    " max time reached");

                            PurchasesFetched();
                        }
                    }

                }
            }, 500, 500);
        }

    }

    public void AddProductsReceivedCallback(Runnable callback) {
        // Empty when no IDs were given or every expected product has arrived, so the callback runs
        // at once; otherwise it waits for onProductsFetched.
        if (expectedProductIds.isEmpty()) {
            RunOnMainThread(callback);
            return;
        }

        onProductsReceivedCallbacks.add(callback);
    }

    /**
     * Passed as the account ID to purchase and subscribe; it is empty when no supplier was set.
     */
    public String GetAccountID() {

        if (accountIDSupplier == null) {
            return "";
        }

        return accountIDSupplier.get();
    }

    /**
     * The callback gets null if the store did not return this ID.
     */
    public void GetProductInfoAsync(String productId, Consumer<SkuInfo> onProductInfoCallback) {

        AddProductsReceivedCallback(new Runnable() {
            @Override
            public void run() {

                onProductInfoCallback.accept(GetProductInfo(productId));
            }
        });
    }

    public void GetProductInfosAsync(
            ArrayList<String> productIds,
            Consumer<ArrayList<SkuInfo>> onProductInfoCallback) {

        AddProductsReceivedCallback(new Runnable() {
            @Override
            public void run() {

                onProductInfoCallback.accept(GetProductInfos(productIds));
            }
        });
    }

    /**
     * Linear scan of the owned purchases; returns the first match, or null if none matches or they
     * have not been fetched.
     */
    public PurchaseInfo GetPurchaseBySKU(String SKU) {
        for (PurchaseInfo purchaseInfo : purchasedProducts) {
            if (purchaseInfo.getSku().equals(SKU)) {
                return purchaseInfo;
            }
        }

        return null;
    }

    public Boolean Ready() {
        return billingConnector.isReady();
    }

    /**
     * Counts as fetched after an explicit fetch or timeout, when any owned purchase is known, or
     * when the connector can answer a purchase query.
     */
    public Boolean HavePurchasesBeenFetched() {

        if (purchasesFetchedOrTimedOut) {
            return true;
        }

        if (!purchasedProducts.isEmpty()) {
            return true;
        }

        // The purchase state of any known product tells whether purchases were fetched
        if (!productInfos.isEmpty()) {

            // Only one arbitrary product from the table is queried. Any result other than
            // not-ready or not-fetched-yet counts as fetched.
            SkuInfo product = productInfos.elements().nextElement();
            PurchasedResult purchasedResult = billingConnector.isPurchased(product);

            if (purchasedResult == PurchasedResult.CLIENT_NOT_READY ||
                    purchasedResult == PurchasedResult.PURCHASED_PRODUCTS_NOT_FETCHED_YET) {

                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * An unknown ID is logged and reads as false; only a YES result from the connector counts as
     * purchased.
     */
    public Boolean IsProductPurchased(String productId) {
        SkuInfo productInfo = GetProductInfo(productId);
        if (productInfo == null) {
            LogError("IsProductPurchased: SKU does not exist!");
            return false;
        }

        PurchasedResult purchasedResult = billingConnector.isPurchased(productInfo);

        switch (purchasedResult) {
            case YES:
                return true;

            default:
                return false;
        }
    }

    public void Purchase(String productId) {

        Log("Purchase");

        // Recorded before launching so the later acknowledged, consumed or error event can resolve
        // it and pass it to the purchase callback.
        SetCurrentPurchaseByID(productId);

        billingConnector.purchase(
                GetActivity(),
                productId,
                GetAccountID());
    }

    public void Release() {

    }

    public void RemoveOnPurchasesFetchedCallback(Runnable callback) {

        // Has no effect once PurchasesFetched has run, because the list is cleared then.
        onPurchasesFetchedCallbacks.remove(callback);
    }

    public void RemoveProductsReceivedCallback(Runnable callback) {

        onProductsReceivedCallbacks.remove(callback);
    }

    public void Subscribe(String productId) {

        Log("Subscribe");

        // Same flow as Purchase, but through the connector's subscription call.
        SetCurrentPurchaseByID(productId);

        billingConnector.subscribe(
                GetActivity(),
                productId,
                GetAccountID());
    }

    public void UnSubscribe(String productId) {

        GetProductInfo(productId);

        // Records no current purchase, so no purchase callback follows from this call.
        billingConnector.unsubscribe(GetActivity(), productId);
    }

    ////////////////////////////////
    //
    // PUBLIC SETTERS
    //
    ////////////////////////////////

    public PayManager WithAccountIDSupplier(Supplier<String> accountIDSupplier) {

        // Returns this for chaining; the supplier is queried on each Purchase or Subscribe.
        this.accountIDSupplier = accountIDSupplier;
        return this;
    }

    public PayManager WithLogConsumer(Consumer<String> logConsumer) {

        this.logConsumer = logConsumer;

        return this;
    }

    ////////////////////////////////
    //
    // INTERFACE
    //
    ////////////////////////////////


    @Override
    public void onBillingError(@NonNull BillingConnector billingConnector, @NonNull BillingResponse response) {

        // Maps the library's error type to a PurchaseResult for the pending purchase.
        // BILLING_ERROR, CLIENT_DISCONNECTED, BILLING_UNAVAILABLE, ITEM_NOT_OWNED and ERROR all
        // become Fail_Unknown.
        LogError("onBillingError:" + response.toString());

        switch (response.getErrorType()) {
            case BILLING_ERROR:

                ResolveCurrentPurchase(PurchaseResult.Fail_Unknown,null);

                break;

            case SKU_NOT_EXIST:

                ResolveCurrentPurchase(PurchaseResult.Fail_Sku_Doesnt_Exist,null);

                break;

            case CLIENT_DISCONNECTED:
                ResolveCurrentPurchase(PurchaseResult.Fail_Unknown,null);

                break;

            case USER_CANCELED:
                ResolveCurrentPurchase(PurchaseResult.Fail_User_Canceled,null);

                break;
            case ITEM_UNAVAILABLE:
                ResolveCurrentPurchase(PurchaseResult.Fail_Item_Unavailable,null);

                break;

            case SERVICE_UNAVAILABLE:
                ResolveCurrentPurchase(PurchaseResult.Fail_Service_Unavailable,null);

                break;

            case BILLING_UNAVAILABLE:
                ResolveCurrentPurchase(PurchaseResult.Fail_Unknown,null);

                break;

            case ITEM_NOT_OWNED:
                ResolveCurrentPurchase(PurchaseResult.Fail_Unknown,null);

                break;

            case ITEM_ALREADY_OWNED:
                ResolveCurrentPurchase(PurchaseResult.Fail_Item_Already_Owned,null);

                break;
            case DEVELOPER_ERROR:
                ResolveCurrentPurchase(PurchaseResult.Fail_Developer_Error,null);

                break;
            case ERROR:
                ResolveCurrentPurchase(PurchaseResult.Fail_Unknown,null);

                break;
            case ACKNOWLEDGE_ERROR:
                ResolveCurrentPurchase(PurchaseResult.Fail_Acknowledge_Error,null);

                break;
            case ACKNOWLEDGE_WARNING:
                ResolveCurrentPurchase(PurchaseResult.Fail_Acknowledge_Pending,null);

                break;
            case FETCH_PURCHASED_PRODUCTS_ERROR:

                // A failed fetch still ends the wait, so waiting callbacks run even though
                // purchasedProducts may stay empty.
                PurchasesFetched();
                break;
            case CONSUME_ERROR:
                ResolveCurrentPurchase(PurchaseResult.Fail_Consume_Error,null);

                break;
            case CLIENT_NOT_READY:

                ResolveCurrentPurchase(PurchaseResult.Fail_Not_Ready, null);

                break;
        }
    }

    @Override
    public void onProductsFetched(@NonNull List<SkuInfo> productInfoList) {

        Log("onProductsFetched");

        for (SkuInfo productInfo : productInfoList) {

            final String productId = productInfo.getSku();

            productInfos.put(productId, productInfo);

            Log("onProductsFetched" + productInfo.getOriginalJson());

            // Each reported SKU leaves the awaited list; the table is updated per product, so
            // partial reports accumulate.
            expectedProductIds.remove(productId);
        }

        // Callbacks are flushed only when every expected ID has arrived; a product the store never
        // returns keeps them queued.
        if (expectedProductIds.isEmpty()) {

            for (Runnable runnable : onProductsReceivedCallbacks) {

                RunOnMainThread(runnable);
            }

            onProductsReceivedCallbacks.clear();
        }
    }

    @Override
    public void onProductsPurchased(@NonNull List<PurchaseInfo> purchases) {

        Log("onProductsPurchased");

        // Only logs; completion of a purchase is driven by the acknowledged and consumed events.
        for (PurchaseInfo purchaseInfo : purchases) {

            Log(purchaseInfo.getOriginalJson());
        }
    }

    @Override
    public void onPurchaseAcknowledged(@NonNull PurchaseInfo purchaseInfo) {

        Log("onPurchaseAcknowledged " + purchaseInfo.getOriginalJson());

        OnPurchaseComplete(purchaseInfo);
    }

    @Override
    public void onPurchaseConsumed(@NonNull PurchaseInfo purchaseInfo) {

        Log("onPurchaseConsumed " + purchaseInfo.getOriginalJson());

        OnPurchaseComplete(purchaseInfo);
    }

    @Override
    public void onPurchasedProductsFetched(@NonNull List<PurchaseInfo> purchaseInfoList) {

        Log("onPurchasedProductsFetched");

        // Appended, so repeated fetches keep earlier entries too.
        purchasedProducts.addAll(purchaseInfoList);

        for (PurchaseInfo purchaseInfo : purchaseInfoList) {

            Log(purchaseInfo.getOriginalJson());
        }

        PurchasesFetched();
    }
}
