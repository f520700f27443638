/*
 * Drives the CMPShareUtils share calls for each platform under Robolectric. It checks where each
 * share lands, which value reaches the IShareCallback, and which events ShadowAppEventsLogger
 * records. share runs a call, follows it into LoginShareEntryActivity when the call starts that
 * activity, and returns the intent started for a result. answer then plays the target app's reply,
 * either through that activity or straight into ShareHelper. Whether a target app is present is
 * set per test with install. ShareHelper and the event logger keep static state, so setUp clears
 * the log and one test clears ShareHelper's registrations by hand.
 */
package com.ixvotec.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.CallbackManagerImpl.RequestCodeOffset;
import com.facebook.internal.NativeProtocol;
import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.bricksnballs.swipebrickking;
import com.ixvotec.bricksnballs.wxapi.WXEntryActivity;
import com.ixvotec.share.item.SinaPlatform;
import com.ixvotec.share.item.SystemSharePlatform;
import com.ixvotec.share.item.TwitterPlatform;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The Facebook app-events package is instrumented so that ShadowAppEventsLogger can shadow its
 * logger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.appevents", shadows = ShadowAppEventsLogger.class)
public class CMPShareUtilsTest {
    private static final String URL = "https://game.example/s";
    private static final String IMG_URL = "https://game.example/i.png";

    private Activity caller;
    /**
     * Every callback value, in order; all shares in a test report into this one list through
     * callback.
     */
    private final List<Integer> results = new ArrayList<>();
    private final IShareCallback callback = results::add;
    /** The activity the last share started its target from. */
    private Activity host;
    /**
     * Path of the 200x100 PNG that setUp writes to the cache folder.
     */
    private String img;

    @Before
    public void setUp() throws Exception {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSDK.init(caller, null);
        // a normal permission, granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // The logger's record is static and would otherwise carry events from earlier tests into
        // lastShareData.
        ShadowAppEventsLogger.clear();
        // the Weibo helper library is not part of the app: a test sharer opens Weibo's SDK screen
        LoginShareHelper.getInstance().setOnShareSina((context, content) ->
                ((Activity) context).startActivityForResult(new Intent(SinaPlatform.CALLBACK_ACTION), 765));
        // A real PNG file, so the image shares have a file to read and hand on.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        img = file.getPath();
        // FileProvider keeps each authority's folders for the process; each test has its own data folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is opened through reflection and its map is cleared;
        // FileProvider then rebuilds its roots from this test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the call; a share through LoginShareEntryActivity runs once that activity is up. */
    private IntentForResult share(Runnable call) {
        // Drops intents left over from an earlier call, so the next started activity read below
        // belongs to this call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        call.run();
        Intent started = shadowOf(caller).getNextStartedActivity();
        // The host defaults to the caller, which is where shares that start their target directly
        // start it from.
        host = caller;
        // When the call went through LoginShareEntryActivity, that activity is built from the same
        // intent, and its setup carries out the share and starts the target.
        if (started != null && started.getComponent() != null
                && started.getComponent().getClassName().equals(LoginShareEntryActivity.class.getName())) {
            host = Robolectric.buildActivity(LoginShareEntryActivity.class, started).setup().get();
        }
        // Returns the target's intent and request code, as started for a result from whichever
        // activity now hosts the share.
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** What the target app answers; LoginShareEntryActivity hands it to ShareHelper, other hosts must. */
    private void answer(IntentForResult started, int resultCode, Intent data) {
        // receiveResult matches the reply to the started intent, so the entry activity gets the
        // reply under the request code it used itself.
        if (host instanceof LoginShareEntryActivity) {
            shadowOf(host).receiveResult(started.intent, resultCode, data);
        } else {
            ShareHelper.getInstance().onActivityResult(started.requestCode, resultCode, data);
        }
    }

    private static Intent facebookAnswer(IntentForResult started, Bundle results, FacebookException error) {
        // NativeProtocol builds the reply the Facebook app would send, derived from the started
        // intent, so the SDK takes it as the answer to that share.
        return NativeProtocol.createProtocolResultIntent(started.intent, results, error);
    }

    /**
     * Names where an intent goes: its component class, else its package, else its action. For
     * example, the Weibo sharer's intent has only an action, so CALLBACK_ACTION is returned.
     */
    private static String target(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        return intent.getPackage() != null ? intent.getPackage() : intent.getAction();
    }

    /**
     * The newest share-data event, whose bundle holds the tab, function, area and action values.
     */
    private Bundle lastShareData() {
        return ShadowAppEventsLogger.last("PT2_" + ShareHelper.EVENT_SHARE_DATA);
    }

    @Test
    public void facebookTimelineShareReachesTheCallback() {
        // With the Facebook app present, the share goes to FacebookActivity instead of the system
        // share.
        install("com.facebook.katana");
        IntentForResult started = share(() -> CMPShareUtils.shareWebPageUrlToFacebookTimeLine(
                caller, ShareCommons.SCENE_MAIN_PAGE, URL, "Title", "Desc", IMG_URL, callback));
        assertEquals("com.facebook.FacebookActivity", target(started.intent));
        assertEquals(RequestCodeOffset.Share.toRequestCode(), started.requestCode);
        // The share-data event already shows action 2 once the share has started.
        assertEquals(2, lastShareData().getInt("action"));

        answer(started, Activity.RESULT_OK, facebookAnswer(started, new Bundle(), null));

        // A successful reply gives callback value 1 and logs both the plain and the _main-suffixed
        // events for the scene.
        assertEquals(Arrays.asList(1), results);
        assertTrue(ShadowAppEventsLogger.names.containsAll(Arrays.asList("PT2_clk_fb_timeline",
                "PT2_clk_fb_timeline_main", "PT2_at_fb_timeline_success", "PT2_at_fb_timeline_success_main")));
        Bundle data = lastShareData();
        // After the success, the action value has moved to 3, along with the tab, function and
        // area values this scene logs.
        assertEquals(Arrays.asList(200, 6200, 7001, 3), Arrays.asList(data.getInt("tab"),
                data.getInt("function"), data.getInt("area"), data.getInt("action")));
        // LoginShareEntryActivity finishes once it has passed the reply on.
        assertTrue(host.isFinishing());
    }

    /**
     * One row of the table below: the app to install, where the share should land once it is
     * installed, the request code used there, and the callback value a cancel gives.
     */
    private static final class Case {
        final String app;
        final String target;
        final int requestCode;
        final int resultOnCancel;
        final Runnable call;

        Case(String app, String target, int requestCode, int resultOnCancel, Runnable call) {
            this.app = app;
            this.target = target;
            this.requestCode = requestCode;
            this.resultOnCancel = resultOnCancel;
            this.call = call;
        }
    }

    @Test
    public void eachCallFallsBackToTheSystemShareWithoutItsAppAndReachesItsPlatformWithIt() {
        String fb = "com.facebook.FacebookActivity";
        int fbShare = RequestCodeOffset.Share.toRequestCode();
        int fbMessage = RequestCodeOffset.Message.toRequestCode();
        Case[] cases = {
                new Case("com.facebook.katana", fb, fbShare, 2, () -> CMPShareUtils.shareWebPageUrlToFacebookTimeLine(
                        caller, 1, URL, "Title", "Desc", IMG_URL, callback)),
                new Case("com.facebook.katana", fb, fbShare, 2, () -> CMPShareUtils.shareImageToFacebookTimeLine(
                        caller, 1, img, callback)),
                new Case("com.facebook.orca", fb, fbMessage, 2, () -> CMPShareUtils.shareWebPageUrlToFacebookMessenger(
                        caller, 1, URL, "Title", "Desc", IMG_URL, callback)),
                new Case("com.facebook.orca", fb, fbMessage, 2, () -> CMPShareUtils.shareImageToFacebookMessenger(
                        caller, 1, img, callback)),
                new Case("com.twitter.android", "com.twitter.android", TwitterPlatform.TWITTER_SHARE_REQUEST, 0,
                        () -> CMPShareUtils.shareToTwitter(caller, 1, "Desc", URL, img, callback)),
                new Case("com.instagram.android", "com.instagram.android", 1003, 0,
                        () -> CMPShareUtils.shareImageInstagram(caller, 1, img, callback)),
                // Weibo: a return within 4 s of the hand-off counts as cancelled
                new Case("com.sina.weibo", SinaPlatform.CALLBACK_ACTION, 765, 2,
                        () -> CMPShareUtils.shareTextToSinaWeibo(caller, 1, "Desc", 1, callback)),
                new Case("com.sina.weibo", SinaPlatform.CALLBACK_ACTION, 765, 2, () -> CMPShareUtils.shareWebPageUrlToSinaWeibo(
                        caller, 1, "Title", "Desc", URL, img, 0, callback)),
                new Case("com.sina.weibo", SinaPlatform.CALLBACK_ACTION, 765, 2,
                        () -> CMPShareUtils.shareImageToSinaWeibo(caller, 1, img, 0, callback)),
        };
        // First pass: none of the apps is installed, so every call falls back to a chooser that
        // wraps an ACTION_SEND.
        for (Case c : cases) {
            IntentForResult started = share(c.call);
            assertEquals(c.target, Intent.ACTION_CHOOSER, started.intent.getAction());
            assertEquals(CMPShareUtils.SYSTEM_SHARE_REQUEST, started.requestCode);
            assertEquals(Intent.ACTION_SEND, ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            // Answering right away is a return within the system share interval, so it logs the
            // invalid system share with action 4.
            answer(started, Activity.RESULT_OK, null);
            assertEquals(c.target, 4, lastShareData().getInt("action"));
        }
        // The system fallback never calls the callback, even for calls that were given one.
        assertTrue(results.isEmpty());
        // Second pass: installs add up, so each case also runs with the apps from earlier cases
        // present.
        for (Case c : cases) {
            install(c.app);
            IntentForResult started = share(c.call);
            assertEquals(c.app, c.target, target(started.intent));
            assertEquals(c.target, c.requestCode, started.requestCode);
            // Facebook expects its cancel as a protocol reply carrying
            // FacebookOperationCanceledException; the other targets get a bare RESULT_CANCELED.
            answer(started, Activity.RESULT_CANCELED, c.target.equals(fb)
                    ? facebookAnswer(started, null, new FacebookOperationCanceledException()) : null);
            // A cancel gives 2 for Facebook and Weibo, and 0 for Twitter and Instagram.
            assertEquals(c.target, Arrays.asList(c.resultOnCancel), results);
            results.clear();
        }
        assertTrue(ShadowAppEventsLogger.names.containsAll(Arrays.asList("PT2_clk_system_share",
                "PT2_at_sys_share_invalid", "PT2_clk_fb_messenger", "PT2_at_fb_messenger_cancel",
                "PT2_clk_twitter_share", "PT2_at_twitter_share_faild", "PT2_clk_itgr_share")));
    }

    @Test
    public void shareToSystemCountsAReturnAfterTheIntervalAsAShare() throws Exception {
        // shareToSystem takes no callback, so only the logged events show the outcome.
        IntentForResult started = share(() -> CMPShareUtils.shareToSystem(caller, 2, "Desc", img));
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Desc", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", send.getType());
        // Waiting past VALID_SYSTEM_SHARE_INTERVAL makes even a cancelled return count as a valid
        // share.
        Thread.sleep(SystemSharePlatform.VALID_SYSTEM_SHARE_INTERVAL + 100);
        answer(started, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowAppEventsLogger.names.containsAll(Arrays.asList("PT2_clk_system_share_result",
                "PT2_at_sys_share_valid", "PT2_at_sys_share_valid_result")));
        // The valid share logs tab 300, area 7004 and action 3.
        assertEquals(300, lastShareData().getInt("tab"));
        assertEquals(7004, lastShareData().getInt("area"));
        assertEquals(3, lastShareData().getInt("action"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void imageSharesHandTheirAppAContentUriItCanRead() throws Exception {
        install("com.instagram.android");
        install("com.twitter.android");
        Runnable[] calls = {() -> CMPShareUtils.shareImageInstagram(caller, 1, img, callback),
                () -> CMPShareUtils.shareToTwitter(caller, 1, "Desc", URL, img, callback),
                () -> CMPShareUtils.shareToSystem(caller, 1, "Desc", img)};
        for (Runnable call : calls) {
            IntentForResult started = share(call);
            // The system share wraps its ACTION_SEND in a chooser; Instagram and Twitter receive
            // the send intent directly.
            Intent send = started.intent.hasExtra(Intent.EXTRA_INTENT)
                    ? started.intent.getParcelableExtra(Intent.EXTRA_INTENT) : started.intent;
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            // The receiving app needs a content URI with a read grant, and reading it through the
            // host's resolver must return the whole file.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            try (InputStream in = host.getContentResolver().openInputStream(stream)) {
                assertEquals(new File(img).length(), in.readAllBytes().length);
            }
            // Each share is answered so that none is left waiting when the next one starts.
            answer(started, Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Under NATIVE graphics, real bitmap decoding and scaling run as they would on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weiboThumbnailsStayUsableAt120PixelsAndAreLeftOutWhenTheImageDoesNotDecode() throws Exception {
        install("com.sina.weibo");
        List<WXShareContent> sent = new ArrayList<>();
        // Replaces the sharer from setUp, so the content sent to Weibo can be checked.
        LoginShareHelper.getInstance().setOnShareSina((context, content) -> {
            sent.add(content);
            ((Activity) context).startActivityForResult(new Intent(SinaPlatform.CALLBACK_ACTION), 765);
        });
        File square = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(square)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each path is shared as a web page and as an image, which fills sent in this order:
        // square web, square image, missing web, missing image.
        for (String path : new String[] {square.getPath(), square.getParent() + "/missing.png"}) {
            answer(share(() -> CMPShareUtils.shareWebPageUrlToSinaWeibo(
                    caller, 1, "Title", "Desc", URL, path, 0, callback)), Activity.RESULT_OK, null);
            answer(share(() -> CMPShareUtils.shareImageToSinaWeibo(caller, 1, path, 0, callback)), Activity.RESULT_OK, null);
        }
        // All four replies come back within 4 s of the hand-off, so each counts as cancelled,
        // value 2.
        assertEquals(Arrays.asList(2, 2, 2, 2), results);
        // The icon sent for the 120-pixel square file is still usable and not recycled, while a
        // missing file sends no icon at all.
        assertFalse(sent.get(0).getBtIcon().isRecycled());
        assertFalse(sent.get(1).getBtIcon().isRecycled());
        assertNull(sent.get(2).getBtIcon());
        assertNull(sent.get(3).getBtIcon());
    }

    @Test
    public void anUnansweredFacebookShareLeavesTheNextShareItsAnswer() throws Exception {
        install("com.facebook.katana");
        install("com.facebook.orca");
        // Callback of a Facebook share that never gets a reply.
        List<Integer> unanswered = new ArrayList<>();
        share(() -> CMPShareUtils.shareWebPageUrlToFacebookTimeLine(
                caller, 1, URL, "Title", "Desc", IMG_URL, unanswered::add));
        IntentForResult started = share(() -> CMPShareUtils.shareWebPageUrlToFacebookMessenger(
                caller, 1, URL, "Title", "Desc", IMG_URL, callback));
        // The only reply answers the Messenger share; it reaches that share's callback and not the
        // earlier one.
        answer(started, Activity.RESULT_OK, facebookAnswer(started, new Bundle(), null));
        assertEquals(Arrays.asList(1), results);
        assertTrue(unanswered.isEmpty());
        // the unanswered share stays registered: the tests that follow start without it
        Field registered = ShareHelper.class.getDeclaredField("activityResults");
        registered.setAccessible(true);
        ((List<?>) registered.get(ShareHelper.getInstance())).clear();
    }

    @Test
    public void facebookImageShareOnTheGamesActivityGetsItsResult() {
        install("com.facebook.katana");
        // The game's own activity is the caller here, instead of a plain Activity.
        caller = Robolectric.buildActivity(swipebrickking.class).setup().get();
        IntentForResult started = share(() -> CMPShareUtils.shareImageToFacebookTimeLine(caller, 1, img, callback));
        // The reply goes straight to the game activity, and its result handling must pass the
        // reply on for the callback to get 1.
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, facebookAnswer(started, new Bundle(), null));
        assertEquals(Arrays.asList(1), results);
    }

    @Test
    public void messengerErrorIsAFailure() {
        install("com.facebook.orca");
        IntentForResult started = share(() -> CMPShareUtils.shareWebPageUrlToFacebookMessenger(
                caller, 1, URL, "Title", "Desc", IMG_URL, callback));
        // A FacebookException inside a RESULT_OK reply still counts as a failure: value 0, with
        // action 4.
        answer(started, Activity.RESULT_OK, facebookAnswer(started, null, new FacebookException("no messenger")));
        assertEquals(Arrays.asList(0), results);
        assertTrue(ShadowAppEventsLogger.names.contains("PT2_at_fb_messenger_faild_main"));
        assertEquals(4, lastShareData().getInt("action"));
    }

    @Test
    public void twitterWaitsForItsOwnResultAndCountsOkAsSuccess() {
        install("com.twitter.android");
        IntentForResult started = share(() -> CMPShareUtils.shareToTwitter(caller, 1, "Play", URL, null, callback));
        // With no image, the text is the description and the URL joined by "->".
        assertEquals("Play->" + URL, started.intent.getStringExtra(Intent.EXTRA_TEXT));
        // A result under a different request code, 1003 (Instagram's in the table above), is
        // ignored.
        ShareHelper.getInstance().onActivityResult(1003, Activity.RESULT_OK, null);
        assertTrue(results.isEmpty());
        answer(started, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(1), results);
        // it has unregistered itself
        ShareHelper.getInstance().onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(1), results);
        assertTrue(ShadowAppEventsLogger.names.contains("PT2_at_twitter_share_success"));
    }

    @Test
    public void wechatAnswersThroughWXEntryActivityReachTheWebPageShareCallback() {
        // Each pair maps a WeChat response code to the expected callback value: OK gives 1, user
        // cancel gives 2, send failed gives 0.
        int[][] answers = {{BaseResp.ErrCode.ERR_OK, 1}, {BaseResp.ErrCode.ERR_USER_CANCEL, 2},
                {BaseResp.ErrCode.ERR_SENT_FAILED, 0}};
        for (int[] a : answers) {
            CMPShareUtils.shareWebPageUrlToWechat(caller, 1, "Title", "Desc", URL, img, 0, callback);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = a[0];
            // WXEntryActivity hands the response to the web-page share that is waiting for it.
            Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
            assertEquals(Integer.valueOf(a[1]), results.get(results.size() - 1));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes and scales as a device does
    public void wechatSharesAnImageOfThumbnailSizeAndAnUndecodableIcon() throws Exception {
        File icon = new File(caller.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File text = new File(caller.getCacheDir(), "icon.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        // No assertion follows: these calls pass as long as none of them throws, whether the icon
        // decodes or not.
        CMPShareUtils.shareImageToWechat(caller, 1, icon.getPath(), 0);
        CMPShareUtils.shareWebPageUrlToWechat(caller, 1, "Title", "Desc", URL, icon.getPath(), 0, callback);
        CMPShareUtils.shareWebPageUrlToWechat(caller, 1, "Title", "Desc", URL, text.getPath(), 0, callback);
    }

    @Test
    public void qqCallsStartNothingWithoutTheQQLibrary() {
        CMPShareUtils.shareImageToQQ(caller, 1, "Game", img, 0);
        CMPShareUtils.shareTextToQQ(caller, 1, "Game", "Desc", 0);
        CMPShareUtils.shareWebPageUrlToQQ(caller, 1, "Game", "Title", "Desc", IMG_URL, URL, 0);
        // None of the three QQ calls starts an activity.
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
