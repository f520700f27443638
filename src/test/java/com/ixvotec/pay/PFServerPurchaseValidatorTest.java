/*
 * Tests PFServerPurchaseValidator against a local StandInServer. setUp completes a "noads"
 * purchase through PayManager to get a real PurchaseDesc. Each test then points a validator at a
 * server URL, and await keeps the main looper running until the validator's answer is handed over.
 * Covers the request the validator sends, how the server's e code maps to a Result, and what both
 * calls report when nothing is listening.
 */
package com.ixvotec.pay;

import static com.ixvotec.pay.PayManagerTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvotec.testing.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PFServerPurchaseValidatorTest {

    private Activity activity;
    private PurchaseDesc purchase;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PurchaseDesc> bought = new ArrayList<>();
        // Only "noads" is listed, in the second product list, and every finished purchase is added
        // to bought.
        PayManager pay = new PayManager(activity, Collections.emptyList(),
                Collections.singletonList("noads"), Collections.emptyList(), bought::add);
        idle();
        // The purchase is set to complete with order id GPA.7 before it is started.
        PayManagerTest.store(pay).completeNextPurchase("noads", "GPA.7");
        pay.Purchase("noads");
        idle();
        // get(0) throws if the purchase did not finish during idle, which stops setUp.
        purchase = bought.get(0);
    }

    /** Runs the main looper until the background request has handed its answer over. */
    private static <T> T await(List<T> answers) throws InterruptedException {
        // Polls every 20 ms for up to 10 s. If nothing has arrived by then, get(0) throws and the
        // test fails.
        long end = System.currentTimeMillis() + 10000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        return answers.get(0);
    }

    private PurchaseValidator.Result validate(String url) throws InterruptedException {
        List<PurchaseValidator.Result> results = new ArrayList<>();
        // The callback keeps only the Result and ignores the descriptor passed along with it.
        new PFServerPurchaseValidator(activity, url).ValidatePurchase(purchase, (desc, result) -> results.add(result));
        return await(results);
    }

    @Test
    public void purchaseIsValidatedAndReportedByTheServer() throws Exception {
        StandInServer server = StandInServer.http();
        server.on("/vepu", 200, "{\"e\":0}");
        server.on("/repu", 200, "{\"e\":0}");
        // The validator's request names are appended to this base URL, which gives the paths /vepu
        // and /repu the server answers on.
        PFServerPurchaseValidator validator = new PFServerPurchaseValidator(activity, server.url() + "/");
        // The supplier answers u42 for userId and an empty string for any other name.
        validator.WithParamSupplier(name -> name.equals("userId") ? "u42" : "");

        List<PurchaseValidator.Result> results = new ArrayList<>();
        validator.ValidatePurchase(purchase, (desc, result) -> results.add(result));
        assertEquals(PurchaseValidator.Result.Success, await(results));
        List<Boolean> reported = new ArrayList<>();
        validator.ReportPurchase(purchase, reported::add);
        assertTrue(await(reported));

        // The first recorded request is the validation: a POST whose query carries the order id,
        // sku, user and platform, and whose JSON body holds the order JSON under "json".
        StandInServer.Request request = server.requests().get(0);
        assertEquals("POST", request.method);
        assertEquals("/vepu", request.path);
        List<String> query = List.of(request.query.split("&"));
        assertTrue(query.containsAll(List.of("id=GPA.7", "sku=noads", "us=u42", "rt=", "p=android")));
        JSONObject body = new JSONObject(request.body);
        assertEquals(purchase.GetOrderJSON(), body.getString("json"));
        // The report is sent second, to /repu.
        assertEquals("/repu", server.requests().get(1).path);
    }

    @Test
    public void serverAnswerCodesMapToResults() throws Exception {
        Map<String, PurchaseValidator.Result> answers = new LinkedHashMap<>();
        // Code 104 counts as success like 0. An unlisted code such as 9 and a body that is not
        // JSON both give Fail_Unknown.
        answers.put("{\"e\":1}", PurchaseValidator.Result.Fail_Data_Error);
        answers.put("{\"e\":2}", PurchaseValidator.Result.Fail_Duplicate_Order);
        answers.put("{\"e\":3}", PurchaseValidator.Result.Fail_Server_Error);
        answers.put("{\"e\":104}", PurchaseValidator.Result.Success);
        answers.put("{\"e\":9}", PurchaseValidator.Result.Fail_Unknown);
        answers.put("busy", PurchaseValidator.Result.Fail_Unknown);
        StandInServer server = StandInServer.http();
        for (Map.Entry<String, PurchaseValidator.Result> answer : answers.entrySet()) {
            // Each answer is set on /vepu before its own validation runs, and the body is used as
            // the assertion message, so a failure names the answer that broke.
            server.on("/vepu", 200, answer.getKey());
            assertEquals(answer.getKey(), answer.getValue(), validate(server.url() + "/"));
        }
    }

    @Test
    public void serverThatIsDownFailsBothCalls() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket right away leaves nothing
        // listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/";
        // A refused connection surfaces as Fail_Unknown from validation and as false from
        // reporting.
        assertEquals(PurchaseValidator.Result.Fail_Unknown, validate(url));
        List<Boolean> reported = new ArrayList<>();
        new PFServerPurchaseValidator(activity, url).ReportPurchase(purchase, reported::add);
        assertEquals(Boolean.FALSE, await(reported));
    }
}
