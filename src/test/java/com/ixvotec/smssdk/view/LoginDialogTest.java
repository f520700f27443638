/*
 * Robolectric tests for LoginDialog's phone-login flow: input checks shown as toasts, requesting a
 * code, a countdown on the button, logging in, and a daily cap on code requests. The cap lives in
 * preferences under COUNT as "<day>#<count>", and the tests seed and read that value directly.
 * Replies from StandInServer finish on other threads, so await polls a condition while draining
 * the main looper.
 */
package com.ixvotec.smssdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.ixvotec.libsmssdk.R;
import com.ixvotec.loginUtil.BaseSharePreference;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;
import com.ixvotec.smssdk.SmsLoginHelp;
import com.ixvotec.testing.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private static final String COUNT = "key_day_phone_message_count";
    private Activity activity;
    private StandInServer server;
    /**
     * Local day number: milliseconds since the epoch, shifted by the zone's raw offset and divided
     * by 86 400 000. At +8 h, for example, 23:00 UTC already counts as the next day. The dialog
     * must arrive at the same day for the "#" assertions to hold.
     */
    private final long today = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 3600 * 1000);

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePreferenceLoginSDK.init(activity);
        // Removing COUNT starts each test with no code requests counted for today.
        BaseSharePreference.removeKey(COUNT);
        SmsLoginHelp.init(activity, 7);
        server = StandInServer.https();
        server.clear();
    }

    private LoginDialog open() {
        LoginDialog dialog = new LoginDialog(activity);
        dialog.show();
        return dialog;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop tries up to 200 times at 25 ms each, about five seconds. Each pass runs queued
        // main-thread work such as countdown ticks and callbacks, and the final assertTrue fails
        // if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void checksTheInputSendsTheCodeCountsDownAndLogsIn() throws Exception {
        LoginDialog dialog = open();
        EditText phone = dialog.findViewById(R.id.edt_phone_num);
        EditText code = dialog.findViewById(R.id.edt_verify_code);
        Button getCode = dialog.findViewById(R.id.btn_get_verifycode);
        Button ok = dialog.findViewById(R.id.btn_ok);

        // With no phone number, an unaccepted number, or a three-digit code, each click only shows
        // its own toast. No request is sent, since the server has no routes yet.
        getCode.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("23800000000");
        getCode.performClick();
        assertEquals("您输入的手机号格式有误", ShadowToast.getTextOfLatestToast());
        code.setText("123");
        ok.performClick();
        assertEquals("请输入六位验证码", ShadowToast.getTextOfLatestToast());

        server.on("/account/sendcode", 200, "{\"ret\":0}");
        phone.setText("13800000000");
        getCode.performClick();
        // The button shows the seconds left in parentheses, and 5\d matches once 50 to 59 remain.
        await(() -> getCode.getText().toString().matches("再次获取\\(5\\d\\)"));
        assertFalse(getCode.isEnabled());
        // The successful request is counted as the first of today.
        assertEquals(today + "#1", BaseSharePreference.getString(COUNT, null));
        await(() -> !server.requests().isEmpty());
        assertEquals("/account/sendcode", server.requests().get(0).path);

        server.on("/account/verification", 200, "{\"ret\":0,\"data\":{\"userId\":9}}");
        code.setText("123456");
        ok.performClick();
        // Pressing OK opens a second dialog while the login runs. Both dialogs close once the
        // login succeeds.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !dialog.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(9, SmsLoginHelp.getUserId());
    }

    @Test
    public void aDialogShownAgainStartsAndResumesItsCountdown() throws Exception {
        LoginDialog dialog = open();
        ((EditText) dialog.findViewById(R.id.edt_phone_num)).setText("13800000000");
        Button getCode = dialog.findViewById(R.id.btn_get_verifycode);
        // Dismissing and showing the dialog before any click checks that a dialog shown again can
        // still start the countdown.
        dialog.dismiss();
        dialog.show();
        getCode.performClick();
        await(() -> getCode.getText().toString().matches("再次获取\\(5\\d\\)"));

        dialog.dismiss();
        // Idling runs any pending main-thread work, so the captured text is settled. Showing the
        // dialog again must then make the text move on from it.
        shadowOf(Looper.getMainLooper()).idle();
        String stopped = getCode.getText().toString();
        dialog.show();
        await(() -> !getCode.getText().toString().equals(stopped));
        assertFalse(getCode.isEnabled());
    }

    @Test
    public void capsCodeRequestsAtFiveADay() {
        // With four requests seeded for today, the next click is the fifth. It is still counted,
        // but it shows the limit toast and disables the button.
        BaseSharePreference.setString(COUNT, today + "#4");
        LoginDialog dialog = open();
        ((EditText) dialog.findViewById(R.id.edt_phone_num)).setText("13800000000");
        Button getCode = dialog.findViewById(R.id.btn_get_verifycode);
        getCode.performClick();
        assertEquals(today + "#5", BaseSharePreference.getString(COUNT, null));
        assertEquals("今日验证已达上限", ShadowToast.getTextOfLatestToast());
        assertFalse(getCode.isEnabled());
        dialog.dismiss();

        // A new dialog reads the stored count of five and opens with the button already disabled.
        assertFalse(open().<Button>findViewById(R.id.btn_get_verifycode).isEnabled());
        // a new day starts the count over
        BaseSharePreference.setString(COUNT, (today - 1) + "#5");
        Button fresh = open().findViewById(R.id.btn_get_verifycode);
        assertTrue(fresh.isEnabled());
    }
}
