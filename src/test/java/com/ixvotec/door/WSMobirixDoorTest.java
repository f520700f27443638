/*
 * Exercises WSMobirixDoor's static entry points: web-service calls that fail for lack of a
 * reachable server, the flag that refuses an overlapping MobirixVarGet, and the intents
 * ChargeClicked and AdsClicked start for each ads kind and store platform. The class keeps its
 * state in static fields. setUp therefore reruns MobirixDoorInit and sets the user back to
 * PLATFORM_GOOGLEMARKET before each test, and tests that switch platform do so inline and in
 * order.
 */
package com.ixvotec.door;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WSMobirixDoorTest {
    private Application app;
    private Activity activity; // the charge screen hands itself in
    /**
     * Shadow of the activity, used to pop the intents it starts one at a time, in order.
     */
    private ShadowActivity started;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        started = shadowOf(activity);
        WSMobirixDoor.MobirixDoorInit();
        WSMobirixDoor.MobirixSetUserInfo(app, "user1", WSMobirixDoor.PLATFORM_GOOGLEMARKET, app.getPackageName(), true);
    }

    @Test
    public void webServiceCallEndsInErrorAndASecondCallWhileOneRunsIsRefused() {
        // the endpoint is hidden in the code, so the call fails and says why
        WSMobirixDoor.MX_DOORINFO door = WSMobirixDoor.MobirixDoorInfo(true, true, true, "A,B", 15, 100, 100);
        // A failed call is marked by RET -1, with a reason in RETSTRING.
        assertEquals(-1, door.RET);
        assertNotNull(door.RETSTRING);

        // Setting the flag by hand makes the next MobirixVarGet look like one that overlaps a call
        // already running.
        WSMobirixDoor.bMobirixVarGet = true; // a MobirixVarGet is running
        WSMobirixDoor.MX_VARLIST busy = WSMobirixDoor.MobirixVarGet("A");
        // The refused call also returns RET -1 but has no RETSTRING, which tells it apart from a
        // network failure.
        assertEquals(-1, busy.RET);
        assertNull(busy.RETSTRING);
        WSMobirixDoor.MobirixDoorInit();
        // Nothing has been saved locally, so AdsLoadLocal returns null.
        assertNull(WSMobirixDoor.AdsLoadLocal(app));
    }

    @Test
    public void rankCallsReturnTheirNetworkErrorNotTheListOfAnEarlierCall() {
        WSMobirixDoor.MX_RANKLIST earlier = new WSMobirixDoor.MX_RANKLIST(); // a full page from before
        earlier.RET = 1;
        earlier.COUNT = 3;
        // Both static next-page lists are preset to a filled page, so a call that handed them back
        // on error would show COUNT 3 instead of 0.
        WSMobirixDoor.MobirixRankNextList = earlier;
        WSMobirixDoor.MobirixRankNextOneDayList = earlier;
        WSMobirixDoor.MX_RANKLIST[] lists = {
                WSMobirixDoor.MobirixRankRegister(0, 4, 0, 0, 0, "", 3),
                WSMobirixDoor.MobirixRankNext(0, 3, 3),
                WSMobirixDoor.MobirixRankRegisterOneDay(0, 4, 0, 0, 0, "", 3),
                WSMobirixDoor.MobirixRankNextOneDay(0, 3, 3)};
        for (WSMobirixDoor.MX_RANKLIST list : lists) {
            assertEquals(-1, list.RET);
            assertNotNull(list.RETSTRING);
            assertEquals(0, list.COUNT); // a paging loop stops
        }
    }

    @Test
    public void chargeClickedOpensThePageOfEachKindAndPlatform() {
        // The web kind opens the command itself as a view URI.
        WSMobirixDoor.ChargeClicked(activity, 7, WSMobirixDoor.ADSKIND_WEB, "https://example.com/a");
        assertView("https://example.com/a", started.getNextStartedActivity());
        WSMobirixDoor.ChargeClicked(activity, 7, WSMobirixDoor.ADSKIND_SEARCH, "bricks balls");
        // The search words are URL-encoded into a market search; the space becomes %20.
        assertView("market://search?q=bricks%20balls", started.getNextStartedActivity());
        WSMobirixDoor.ChargeClicked(activity, 7, WSMobirixDoor.ADSKIND_ITEM, "com.example.game");
        assertView("market://details?id=com.example.game", started.getNextStartedActivity());
        // Kind 9 is not handled, so no activity is started.
        WSMobirixDoor.ChargeClicked(activity, 7, 9, "com.example.game");
        assertNull(started.getNextStartedActivity());

        WSMobirixDoor.MobirixSetUserInfo(app, "user1", WSMobirixDoor.PLATFORM_TSTORE, app.getPackageName(), true);
        // On PLATFORM_TSTORE, an item goes to that store's component as a COLLAB_ACTION intent,
        // with the product id inside a byte-array extra shaped PRODUCT_VIEW/<id>/0.
        WSMobirixDoor.ChargeClicked(activity, 7, WSMobirixDoor.ADSKIND_ITEM, "0000123");
        Intent sk = started.getNextStartedActivity();
        assertEquals("COLLAB_ACTION", sk.getAction());
        assertEquals("com.skt.skaf.A000Z00040", sk.getComponent().getPackageName());
        assertArrayEquals("PRODUCT_VIEW/0000123/0".getBytes(), sk.getByteArrayExtra("com.skt.skaf.COL.URI"));

        WSMobirixDoor.MobirixSetUserInfo(app, "user1", WSMobirixDoor.PLATFORM_OZSTORE, app.getPackageName(), true);
        // On PLATFORM_OZSTORE, a search is passed to the store's component in the payload extra as
        // SEARCH=<words>.
        WSMobirixDoor.ChargeClicked(activity, 7, WSMobirixDoor.ADSKIND_SEARCH, "bricks");
        Intent lg = started.getNextStartedActivity();
        assertEquals("android.lgt.appstore", lg.getComponent().getPackageName());
        assertEquals("SEARCH=bricks", lg.getStringExtra("payload"));
    }

    @Test
    public void adsClickedOpensThePageOfEachKindAndPlatform() {
        WSMobirixDoor.MobirixSetUserInfo(app, "user1", WSMobirixDoor.PLATFORM_OLLEH, app.getPackageName(), true);
        WSMobirixDoor.MX_ADSINFO ads = new WSMobirixDoor.MX_ADSINFO();
        ads.ID = 5;
        ads.ADSKIND = WSMobirixDoor.ADSKIND_ITEM;
        ads.COMMAND = "8100001";
        WSMobirixDoor.AdsClicked(activity, ads);
        Intent kt = started.getNextStartedActivity();
        assertEquals("com.kt.olleh.storefront", kt.getPackage());
        assertEquals("ollehmarket://product?pid=8100001", kt.getDataString());

        ads.ADSKIND = WSMobirixDoor.ADSKIND_INTENT;
        // ADSKIND_INTENT views the command exactly as given, here a tel: URI.
        ads.COMMAND = "tel:123";
        WSMobirixDoor.AdsClicked(activity, ads);
        assertView("tel:123", started.getNextStartedActivity());

        ads.ADSKIND = WSMobirixDoor.ADSKIND_SEARCH;
        WSMobirixDoor.MobirixSetUserInfo(app, "user1", 2, app.getPackageName(), true); // no store of its own
        WSMobirixDoor.AdsClicked(activity, ads);
        // Platform 2 has no search page, so AdsClicked starts nothing and the next started intent
        // is null.
        assertNull(started.getNextStartedActivity());
    }

    /**
     * Checks for a plain ACTION_VIEW intent with the expected data URI.
     */
    private static void assertView(String uri, Intent it) {
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals(uri, it.getDataString());
    }
}
