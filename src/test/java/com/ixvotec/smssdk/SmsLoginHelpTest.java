/*
 * Robolectric tests for SmsLoginHelp, which sends verification, login, user-data and content
 * requests over HTTPS and answers each one asynchronously through IProtocolCallback. StandInServer
 * serves a fixed reply per path and records every request. A blocking queue turns each callback
 * into a value the test can wait for. Each call is awaited before the next one starts, so
 * server.requests() lists them in call order, and assertSigned recomputes each query's sig from
 * the recorded query.
 */
package com.ixvotec.smssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvotec.loginUtil.SharePreferenceLoginSDK;
import com.ixvotec.testing.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginHelpTest {
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    /**
     * Every callback answer goes onto the queue, and answer() takes them off in arrival order.
     */
    private final IProtocolCallback callback = answers::add;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePreferenceLoginSDK.init(activity);
        // The 7 passed here appears as pid=7 at the start of every query.
        SmsLoginHelp.init(activity, 7);
        server = StandInServer.https();
        // clear drops the routes and recorded requests left over from earlier tests.
        server.clear();
    }

    private String answer() throws InterruptedException {
        // poll gives up after 10 seconds and returns null, so a missing callback fails the next
        // assertion instead of hanging the test.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    /** The query ends in a sig: SHA-1 of the method, the other parameters sorted, and the secret key. */
    private static void assertSigned(String method, StandInServer.Request request) throws Exception {
        // sig is the last parameter, so everything before "&sig=" is the signed part, and +5 skips
        // those five characters. For a query b=2&a=1&sig=X, the hashed text is
        // METHOD&a=1&b=2&secretKey.
        int at = request.query.lastIndexOf("&sig=");
        String[] params = request.query.substring(0, at).split("&");
        // Sorting makes the check independent of the order in which the client wrote the
        // parameters.
        Arrays.sort(params);
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(
                (method + "&" + String.join("&", params) + "&" + SmsLoginHelp.secretKey).getBytes("UTF-8"));
        // %040x pads the digest to 40 hex digits, because BigInteger drops leading zero bytes.
        assertEquals(String.format("%040x", new BigInteger(1, sha1)), request.query.substring(at + 5));
        assertEquals(method, request.method);
    }

    @Test
    public void phoneLoginCallsGoOutSignedAndTheLoginKeepsTheUserId() throws Exception {
        server.on("/account/sendcode", 200, "{\"ret\":0}");
        server.on("/account/verification", 200, "{\"ret\":0,\"data\":{\"userId\":123}}");
        server.on("/account/savedata", 200, "{\"ret\":0}");
        server.on("/contents/c9", 200, "{\"ret\":0}");

        SmsLoginHelp.getVerifyCode("13800000000", callback);
        assertEquals("{\"ret\":0}", answer());
        SmsLoginHelp.loginWithVerifyCode("13800000000", "123456", callback);
        // The answer is read only to wait for the call to finish.
        answer();
        assertTrue(SmsLoginHelp.isLogin());
        // The user id comes from data.userId in the verification reply.
        assertEquals(123, SmsLoginHelp.getUserId());
        SmsLoginHelp.saveUserData(SmsLoginHelp.getUserId(), "{\"level\":4}", callback);
        answer();
        SmsLoginHelp.deleteContents("c9", callback);
        answer();
        SmsLoginHelp.getContents("c9", callback);
        answer();
        SmsLoginHelp.addContents("123", 1, 0, "{\"n\":1}", callback);
        answer();
        SmsLoginHelp.modifyContents("c9", "123", 1, "{\"n\":2}", callback);
        answer();

        List<StandInServer.Request> requests = server.requests();
        assertTrue(requests.get(0).query.startsWith("pid=7&ver=1&deviceid="));
        assertTrue(requests.get(0).query.contains("&tel=13800000000&sig="));
        assertSigned("POST", requests.get(0));
        assertTrue(requests.get(1).query.contains("&tel=13800000000&code=123456&checktype=TEL&sig="));
        assertSigned("POST", requests.get(1));
        // saveUserData sends its JSON as the request body, while userid goes in the signed query.
        assertEquals("{\"level\":4}", requests.get(2).body);
        assertTrue(requests.get(2).query.contains("&userid=123&sig="));
        assertSigned("DELETE", requests.get(3));
        // The test doesn't state the HTTP method getContents uses, so the signature is checked
        // against the method the request recorded.
        assertSigned(requests.get(4).method, requests.get(4));
        // a new content is posted to /contents, the others address /contents/<id>
        assertEquals(Arrays.asList("/contents/c9", "/contents/c9", "/contents", "/contents/c9"),
                requests.subList(3, 7).stream().map(r -> r.path).collect(Collectors.toList()));
    }

    @Test
    public void aFailedLoginAnswersEmptyAndLeavesTheUserLoggedOut() throws Exception {
        server.on("/account/verification", 200, "{\"ret\":0,\"data\":{\"userId\":55}}");
        SmsLoginHelp.loginWithVerifyCode("13800000000", "123456", callback);
        answer();
        assertTrue(SmsLoginHelp.isLogin());

        server.on("/account/verification", 500, "{\"ret\":1}");
        SmsLoginHelp.loginWithVerifyCode("13800000000", "654321", callback);
        // A 500 reply produces an empty answer. It also logs out the user from the earlier
        // successful login and resets getUserId to 0.
        assertEquals("", answer());
        assertFalse(SmsLoginHelp.isLogin());
        assertEquals(0, SmsLoginHelp.getUserId());
    }
}
