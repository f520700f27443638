/*
 * Checks the static engagement queue: requests are accepted at once, their answers are queued on
 * the main looper, and NextEngagement hands out id and name in request order.
 */
package com.ixvotec.DDNA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.deltadna.android.sdk.DDNA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDNAEngagementManagerTest {

    /**
     * The queue is static, so answers left from an earlier test are drained first; otherwise they
     * would come out ahead of this test's.
     */
    @Before
    public void setUp() {
        // as the main activity does at its start
        DDNA.instance().startSdk();
        while (DDNAEngagementManager.HasEngagement()) DDNAEngagementManager.NextEngagement();
    }

    @Test
    public void engagementsAreQueuedAndHandedOutInOrder() {
        assertTrue(DDNAEngagementManager.RequestEngagement("offer", "{\"level\":3}", 7));
        assertTrue(DDNAEngagementManager.RequestEngagement("shop", "", 8));
        // Nothing is queued until the main looper runs the posted answers.
        assertFalse(DDNAEngagementManager.HasEngagement());

        shadowOf(Looper.getMainLooper()).idle();
        // Each entry holds only the id and name; the params are not echoed.
        assertEquals("{\"i\":7,\"n\":\"offer\"}", DDNAEngagementManager.NextEngagement());
        assertEquals("{\"i\":8,\"n\":\"shop\"}", DDNAEngagementManager.NextEngagement());
        assertFalse(DDNAEngagementManager.HasEngagement());
        // An empty queue yields the empty string rather than null.
        assertEquals("", DDNAEngagementManager.NextEngagement());
    }

    @Test
    public void unreadableParamsStillSendTheRequest() {
        assertTrue(DDNAEngagementManager.RequestEngagement("bonus", "{level:", 9));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"i\":9,\"n\":\"bonus\"}", DDNAEngagementManager.NextEngagement());
    }
}
