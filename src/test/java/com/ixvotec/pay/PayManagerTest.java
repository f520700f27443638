/*
 * Tests PayManager on top of the BillingConnector it holds. The store helper reaches that
 * connector through reflection, so a test can set the next purchase to complete. Each outcome
 * arrives on the results listener as a PurchaseDesc, and the store's answers wait on the main
 * looper until idle runs them. Covers product info, purchase and subscribe results, which products
 * stay owned, and how callbacks waiting for the first purchase fetch are released: by the store's
 * answer, by a billing error, or by a 5 s timeout.
 */
package com.ixvotec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.models.BillingResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /**
     * Every PurchaseDesc the manager reports, in the order reported.
     */
    private final List<PurchaseDesc> results = new ArrayList<>();
    /**
     * Names of the purchases-fetched callbacks that have run, in run order.
     */
    private final List<String> released = new ArrayList<>();
    private PayManager pay;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // coins, noads and vip go in as the three product lists; the assertions below show coins
        // being consumed and vip kept as a subscription.
        pay = new PayManager(activity, Collections.singletonList("coins"),
                Collections.singletonList("noads"), Collections.singletonList("vip"), results::add);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The store stand-in of a PayManager, so a test can let one purchase complete. */
    static BillingConnector store(PayManager pay) throws Exception {
        // The field is private, so it is looked up by name; renaming it in PayManager breaks every
        // test that uses this helper.
        Field field = PayManager.class.getDeclaredField("billingConnector");
        field.setAccessible(true);
        return (BillingConnector) field.get(pay);
    }

    @Test
    public void productsArriveAndPurchasesEndInTheirResults() throws Exception {
        List<String> skus = new ArrayList<>();
        // Product infos come back after idle, in the order they were asked for.
        pay.GetProductInfosAsync(new ArrayList<>(Arrays.asList("coins", "noads", "vip")),
                infos -> infos.forEach(info -> skus.add(info.getSku())));
        idle();
        assertEquals(Arrays.asList("coins", "noads", "vip"), skus);

        // No completed purchase is set for noads, so this purchase fails.
        pay.Purchase("noads");
        idle();
        store(pay).completeNextPurchase("coins", "GPA.1");
        pay.Purchase("coins");
        idle();
        store(pay).completeNextPurchase("vip", "GPA.2");
        pay.Subscribe("vip");
        idle();

        assertEquals(3, results.size());
        // The failed purchase still names its product but has an empty order id.
        assertEquals(PurchaseResult.Fail_Unknown, results.get(0).GetResult());
        assertEquals("noads", results.get(0).ProductInfo.getSku());
        assertEquals("", results.get(0).GetOrderID());
        assertEquals(PurchaseResult.Success, results.get(1).GetResult());
        assertEquals("coins", results.get(1).ProductInfo.getSku());
        assertEquals("GPA.1", results.get(1).GetOrderID());
        assertEquals(PurchaseState.Purchased, results.get(1).GetPurchaseState());
        assertEquals(PurchaseResult.Success, results.get(2).GetResult());
        assertEquals("GPA.2", results.get(2).GetOrderID());
        // the consumable is used up, the subscription stays owned
        assertFalse(pay.IsProductPurchased("coins"));
        // noads is not owned, because its purchase failed.
        assertFalse(pay.IsProductPurchased("noads"));
        assertTrue(pay.IsProductPurchased("vip"));
    }

    @Test
    public void fetchedCallbacksWaitForTheStoreThenRunAtOnce() {
        // The looper has not run yet, so the store has not answered, and the callback waits in a
        // queue instead of running.
        assertFalse(pay.HavePurchasesBeenFetched());
        pay.AddOnPurchasesFetchedCallback(() -> released.add("queued"));
        assertTrue(released.isEmpty());

        idle();
        assertTrue(pay.HavePurchasesBeenFetched());
        assertEquals(Collections.singletonList("queued"), released);

        // Once the fetch is done, a new callback runs immediately, before the add call returns.
        pay.AddOnPurchasesFetchedCallback(() -> released.add("late"));
        assertEquals(Arrays.asList("queued", "late"), released);
    }

    @Test
    public void fetchedCallbacksAreReleasedWhenTheStoreNeverAnswers() throws Exception {
        pay.AddOnPurchasesFetchedCallback(() -> released.add("released"));
        // the main looper is not run, so the store's answer stays queued: the manager gives up after 5 s
        long end = System.currentTimeMillis() + 8000;
        // Polls every 100 ms for up to 8 s, longer than the 5 s the manager waits.
        while (!pay.HavePurchasesBeenFetched() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(pay.HavePurchasesBeenFetched());
        // The timeout marks the fetch as done while this thread sleeps, but the callback itself
        // runs only once the main looper is idled.
        idle();
        assertEquals(Collections.singletonList("released"), released);
    }

    @Test
    public void billingErrorsResolveOnlyThePendingPurchase() throws Exception {
        pay.AddOnPurchasesFetchedCallback(() -> released.add("released"));
        // A fetch error counts as fetched and releases the waiting callback immediately, without
        // any idle.
        pay.onBillingError(store(pay), new BillingResponse(ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR, "down"));
        assertTrue(pay.HavePurchasesBeenFetched());
        assertEquals(Collections.singletonList("released"), released);
        // Lets the store's queued answers run before the purchase below.
        idle();

        pay.Purchase("noads");
        // The cancel error resolves the pending noads purchase as Fail_User_Canceled.
        pay.onBillingError(store(pay), new BillingResponse(ErrorType.USER_CANCELED, "closed"));
        assertEquals(1, results.size());
        assertEquals(PurchaseResult.Fail_User_Canceled, results.get(0).GetResult());
        // the store's own answer to that purchase finds nothing pending, nor does an unknown product
        pay.Purchase("gems");
        idle();
        assertEquals(1, results.size());
    }
}
