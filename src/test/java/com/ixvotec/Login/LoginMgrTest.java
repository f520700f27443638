/*
 * Drives LoginMgr end to end under Robolectric, with StandInServer answering the WeChat API paths.
 * Every callback the SDK makes to the game is recorded as a string in the game queue, such as
 * 'login 1001 0' for platform and result; next() waits for one and then runs the main looper.
 * WeChat answers are injected through WXEntryActivity, Facebook answers through
 * LoginShareEntryActivity's activity result, and QQ and Weibo answers through the callbacks
 * LoginShareHelper holds. LoginMgr and WechatHelper are process-wide, so setUp resets them before
 * each test.
 */
package com.ixvotec.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.bricksnballs.wxapi.WXEntryActivity;
import com.ixvotec.libwechat.WechatHelper;
import com.ixvotec.loginUtil.BaseSharePreference;
import com.ixvotec.testing.StandInServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginMgrTest {
    /**
     * A blocking queue, so next() can wait for a callback that arrives after background work.
     */
    private final BlockingQueue<String> game = new LinkedBlockingQueue<>();
    private final LoginMgr mgr = LoginMgr.getInstance();
    private Activity activity;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The keys callback returns null app ids for QQ and Weibo, and getPlayerInfo feeds
        // getMeInfo.
        LoginSDK.init(activity, "receiver", new ILoginFucCallback() {
            public void loginCallback(int platformType, int result, String msg) { game.add("login " + platformType + " " + result); }
            public void reqMeInfoCallback(int result, String msg, boolean isActiveConn) { game.add("meinfo " + result + " " + msg); }
            public void reqMeFriendsCallback(int result, String msg) { }
            public void reqInvitableFriendsCallback(int result, String msg) { }
            public void reportDmcFbInfo(JSONObject msg) { }
            public void reqPlayGamesUserInfo() { game.add("playgames"); }
            public String getPlayerInfo() { return "{\"data\":{\"id\":\"p1\",\"name\":\"Pat\"}}"; }
        }, new IAppKeysCallback() {
            public String getWechatAppId() { return "wxapp"; }
            public String getWechatSecret() { return "wxsecret"; }
            public String getQQAppId() { return null; }
            public String getSinaAppId() { return null; }
            public String getSinaRedirectUrl() { return null; }
        });
        server = StandInServer.https();
        // Empties the recorded requests, so request indexes in each test start at 0.
        server.clear();
        // the WeChat helper is a singleton of the process: drop the auth it made with an earlier test's context
        Field auth = WechatHelper.class.getDeclaredField("auth");
        auth.setAccessible(true);
        auth.set(WechatHelper.getInstance(), null);
        // LoginMgr is a singleton, so a WeChat login left by an earlier test is cleared.
        mgr.loginOut(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
    }

    /**
     * Returns null after 10 s without a callback; idling the main looper afterwards runs work the
     * SDK posted, such as dismissing the loading dialog, before the test checks it.
     */
    private String next() throws InterruptedException {
        String s = game.poll(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    /**
     * Installs a package named com.tencent.mm with one signature; without it a WeChat login only
     * shows the not-installed toast.
     */
    private void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("0badc0de")};
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** WeChat answers the authorisation request that loginIn sent, through WXEntryActivity. */
    private void wechatAnswers(int errCode, String code, String state) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // With no state given, echoes the authState the helper stored when loginIn sent its
        // request, so the answer matches; a given state fakes a mismatching answer.
        resp.state = state != null ? state : (String) field(field(WechatHelper.getInstance(), "auth"), "authState");
        // Hands the response straight to onResp of a freshly created WXEntryActivity.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void initProbesWhichPlatformLibrariesThisAppHas() {
        // AppKeys.WX_APP_ID does not take 'wxapp' from the keys callback; it already holds the
        // value the manifest-reading init returns below.
        assertEquals("YOUR_WX_APPKEY", AppKeys.WX_APP_ID);
        assertTrue(LoginSDK.isPlatformSupport(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT));
        assertTrue(LoginSDK.isPlatformSupport(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK));
        assertFalse(LoginSDK.isPlatformSupport(LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ));
        assertFalse(LoginSDK.isPlatformSupport(LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA));
        // QQ and Sina are not supported: their login starts nothing
        mgr.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ);
        mgr.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(mgr.isLogin(LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA));
        // getMeInfo parses getPlayerInfo's JSON, taking the name from data.name.
        assertEquals("Pat", mgr.getMeInfo().getName());
        // the two-argument init reads the WeChat keys from the manifest
        LoginSDK.init(activity, "receiver");
        assertEquals("YOUR_WX_APPKEY", LoginSDK.getAppKeysCallback().getWechatAppId());
        assertEquals("YOUR_WX_SECRET", LoginSDK.getAppKeysCallback().getWechatSecret());
        // its default callback has no player info
        assertNull(mgr.getMeInfo());
    }

    @Test
    public void wechatLoginUserInfoRefreshAndLogout() throws Exception {
        // Stubs the three WeChat API paths: code exchange, user info and token refresh.
        server.on("/sns/oauth2/access_token", 200, "{\"access_token\":\"AT1\",\"expires_in\":7200,"
                + "\"refresh_token\":\"RT1\",\"openid\":\"OID\",\"unionid\":\"UID\"}");
        server.on("/sns/userinfo", 200, "{\"nickname\":\"Nick\",\"unionid\":\"UID\",\"headimgurl\":\"http://img/x/0\"}");
        server.on("/sns/oauth2/refresh_token", 200, "{\"access_token\":\"AT2\",\"expires_in\":7200,"
                + "\"refresh_token\":\"RT2\",\"openid\":\"OID\"}");
        installWechat();

        mgr.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
        // The loading dialog shows while the app waits for WeChat's answer.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        wechatAnswers(0, "CODE1", null);
        // 1001 is the WeChat platform type and 0 is success.
        assertEquals("login 1001 0", next());
        assertFalse(loading.isShowing());
        // Compared as one string, so the parameter order matters: app id and secret from the keys
        // callback, then the code from WeChat's answer.
        assertEquals("appid=wxapp&secret=wxsecret&code=CODE1&grant_type=authorization_code",
                server.requests().get(0).query);
        assertTrue(mgr.isLogin(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT));
        assertEquals("AT1", mgr.getToken(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT));
        // LoginedInfoCatcher keeps the openid from the token response.
        assertEquals("OID", LoginedInfoCatcher.getInstance().getWechatLoginedInfo().get("openid"));

        mgr.reqMeInfo(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
        JSONObject info = new JSONObject(next().substring("meinfo 1001 ".length()));
        assertEquals("Nick", info.getString("name"));
        assertEquals("UID", info.getString("id"));
        // The avatar URL's last path segment is replaced: '/0' becomes '/96'.
        assertEquals("http://img/x/96", info.getString("AvatarImageUrl"));
        // User info is fetched with the token and openid from the login.
        assertEquals("access_token=AT1&openid=OID", server.requests().get(1).query);

        mgr.refreshAccessToken(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
        // The refresh reports nothing to the game, so the test polls the token for up to 100 × 50
        // ms = 5 s.
        for (int i = 0; i < 100 && !"AT2".equals(mgr.getToken(1001)); i++) {
            Thread.sleep(50);
        }
        assertEquals("AT2", mgr.getToken(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT));
        // The refresh sends the refresh token from the login, RT1, and the new token AT2 replaces
        // AT1.
        assertEquals("appid=wxapp&grant_type=refresh_token&refresh_token=RT1", server.requests().get(2).query);
        assertNull(game.poll());

        mgr.loginOut(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
        assertFalse(mgr.isLogin(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT));
        assertNull(mgr.getToken(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT));
        // Logout also clears the cached openid map.
        assertNull(LoginedInfoCatcher.getInstance().getWechatLoginedInfo());
    }

    @Test
    public void wechatLoginFailures() throws Exception {
        // Without WeChat installed, loginIn shows a toast once the looper runs and makes no game
        // callback.
        mgr.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(game.poll());

        installWechat();
        mgr.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
        // errCode -2, the WeChat SDK's user-cancel code, gives result 1.
        wechatAnswers(-2, null, null);
        assertEquals("login 1001 1", next());
        // an answer to a request this app did not make
        mgr.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
        wechatAnswers(0, "CODE2", "forged");
        // A state mismatch gives result 2 and an 'Authorization failed' toast.
        assertEquals("login 1001 2", next());
        assertEquals("Authorization failed", ShadowToast.getTextOfLatestToast());
        // WeChat refuses the code
        server.on("/sns/oauth2/access_token", 200, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        mgr.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
        wechatAnswers(0, "CODE3", null);
        assertEquals("login 1001 2", next());
        // Only the refused exchange reached the server: the cancel and the mismatched state made
        // no request.
        assertEquals(1, server.requests().size());
        assertFalse(mgr.isLogin(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT));
        // a code that was already used
        server.on("/sns/oauth2/access_token", 200, "{\"errcode\":40163,\"errmsg\":\"code been used\"}");
        mgr.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
        wechatAnswers(0, "CODE4", null);
        // Errcode 40163 ends with result 2 as well.
        assertEquals("login 1001 2", next());
    }

    @Test
    public void loginsAfterARefreshOrAnEarlierLoginReachTheGame() throws Exception {
        server.on("/sns/oauth2/access_token", 200, "{\"access_token\":\"AT1\",\"expires_in\":7200,"
                + "\"refresh_token\":\"RT1\",\"openid\":\"OID\"}");
        installWechat();
        // With no login yet, refreshToken starts a full WeChat authorisation, which the answer
        // below completes and reports to the refresh callback.
        WechatLogin.getInstance().refreshToken(r -> game.add("refresh " + r));
        wechatAnswers(0, "CODE1", null);
        assertEquals("refresh 0", next());
        // loginIn then reports success at once from the stored login, without a second WeChat
        // answer.
        mgr.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
        assertEquals("login 1001 0", next());

        // the QQ and Weibo libraries answer through the callbacks registered with LoginShareHelper
        QQLogin.getInstance().refreshToken(r -> game.add("refresh " + r));
        LoginShareHelper.getInstance().getQQAuthCallback().onLoginResult(0);
        assertEquals("refresh 0", next());
        LoginShareHelper.getInstance().getQQAuthCallback().onLoginResult(0);
        assertEquals("login 1003 0", next());

        // Repeated after loginOut to show that each new Weibo login is reported again as 1004.
        for (int i = 0; i < 2; i++) {
            SinaLogin.getInstance().loginIn(activity);
            LoginShareHelper.getInstance().getSinaRespCallback().onLoginResult(0);
            assertEquals("login 1004 0", next());
            SinaLogin.getInstance().loginOut();
        }
    }

    @Test
    public void facebookLoginUserIdAndLogout() throws Exception {
        // Facebook login goes through LoginShareEntryActivity, which starts Facebook's own
        // FacebookActivity for a result.
        mgr.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK);
        Intent entryIntent = shadowOf(activity).getNextStartedActivity();
        LoginShareEntryActivity entry = Robolectric.buildActivity(LoginShareEntryActivity.class, entryIntent).setup().get();
        ShadowActivity.IntentForResult fbLogin = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), fbLogin.intent.getComponent().getClassName());

        // Facebook's login activity answers with a token
        Parcelable request = fbLogin.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token's user id 'fb42' becomes the player id, and 'user_friends' in its permissions
        // makes isFBUserHaveFriendsPermission true.
        AccessToken token = new AccessToken("fbtoken", FacebookSdk.getApplicationId(), "fb42",
                Arrays.asList("public_profile", "user_friends"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(entry).receiveResult(fbLogin.intent, Activity.RESULT_OK, data);

        // 2001 is the Facebook platform type; the entry activity finishes once the result is
        // passed on.
        assertEquals("login 2001 0", next());
        assertTrue(entry.isFinishing());
        assertTrue(mgr.isLogin(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK));
        assertEquals("fbtoken", mgr.getToken(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK));
        assertTrue(mgr.isFBUserHaveFriendsPermission());
        // the game's getFBid
        mgr.reqMeInfo(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK);
        JSONObject me = new JSONObject(next().substring("meinfo 2001 ".length()));
        assertEquals("fb42", me.getString("id"));
        // The avatar is the Graph picture URL for the token's user id.
        assertTrue(me.getString("AvatarImageUrl").contains("fb42/picture"));

        mgr.loginOut(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK);
        assertFalse(mgr.isLogin(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK));
        // After logout reqMeInfo makes no callback at all.
        mgr.reqMeInfo(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK);
        assertNull(game.poll());
    }

    @Test
    public void facebookLoginCancelled() throws Exception {
        mgr.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK);
        LoginShareEntryActivity entry = Robolectric.buildActivity(LoginShareEntryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult fbLogin = shadowOf(entry).getNextStartedActivityForResult();
        // A cancel with no data gives result 1.
        shadowOf(entry).receiveResult(fbLogin.intent, Activity.RESULT_CANCELED, null);
        assertEquals("login 2001 1", next());
    }

    @Test
    public void playGamesSignInIsLeftToTheGame() throws Exception {
        // loginIn only starts the entry activity; nothing reaches the game yet.
        mgr.loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_GP);
        assertNull(game.poll());
        // the entry activity hands the login to the game
        LoginShareEntryActivity entry = Robolectric.buildActivity(LoginShareEntryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("playgames", next());
        assertEquals(GPLogin.FROM_LOGIN, GPLogin.callReqMeInfoFrom);
        assertTrue(entry.isFinishing());
        // The flag is reset to FROM_LOGIN so the next assertion proves that reqMeInfo sets
        // FROM_REQMEINFO before asking the game again.
        GPLogin.callReqMeInfoFrom = GPLogin.FROM_LOGIN;
        mgr.reqMeInfo(LoginMgrBase.TYPE_LOGIN_PLATFORM_GP);
        assertEquals(GPLogin.FROM_REQMEINFO, GPLogin.callReqMeInfoFrom);
        assertEquals("playgames", next());

        // The Play Games login state is just the gp_auth_token preference: once it is set, isLogin
        // is true and getToken returns it; loginOut clears it.
        BaseSharePreference.setString("gp_auth_token", "gpt");
        assertTrue(mgr.isLogin(LoginMgrBase.TYPE_LOGIN_PLATFORM_GP));
        assertEquals("gpt", mgr.getToken(LoginMgrBase.TYPE_LOGIN_PLATFORM_GP));
        mgr.loginOut(LoginMgrBase.TYPE_LOGIN_PLATFORM_GP);
        assertFalse(mgr.isLogin(LoginMgrBase.TYPE_LOGIN_PLATFORM_GP));
        assertNull(mgr.getToken(LoginMgrBase.TYPE_LOGIN_PLATFORM_GP));
    }

    @Test
    public void rankListsAndThePlayersAroundAUser() {
        // Entries lacking fields are kept, and the one without an fbid gets no picture URL; the
        // picture URL is built from the fbid.
        List<RankUserInfo> top = mgr.getTopChartsFromJson("{\"rank_list\":[{\"fbid\":\"a\",\"nickname\":\"Ann\","
                + "\"crown\":3,\"star\":2,\"level\":9},{\"fbid\":\"b\"},{\"nickname\":\"no id\"},{\"fbid\":\"d\"}]}");
        assertEquals(4, top.size());
        assertEquals("Ann", top.get(0).nickname);
        assertEquals(3, top.get(0).crown);
        assertEquals(9, top.get(0).level);
        assertTrue(top.get(0).pic.contains("a/picture"));
        assertNull(top.get(2).pic);
        assertEquals(120, mgr.getSinglesRankingFromJson("{\"rank_list\":[{\"fbid\":\"x\",\"score\":120}]}").get(0).score);

        // The share picture uses up to three players around the matching one, shifted to stay
        // inside the list: 'A' and 'b' (index 0 or 1) give 0 to 2, 'd' (index 3, the last) gives 1
        // to 3, an unknown id gives none, and a two-entry list gives both.
        assertEquals(Arrays.asList(top.get(0), top.get(1), top.get(2)), mgr.getRankUserForSharePic("A", top));
        assertEquals(Arrays.asList(top.get(0), top.get(1), top.get(2)), mgr.getRankUserForSharePic("b", top));
        assertEquals(Arrays.asList(top.get(1), top.get(2), top.get(3)), mgr.getRankUserForSharePic("d", top));
        assertTrue(mgr.getRankUserForSharePic("z", top).isEmpty());
        assertEquals(Arrays.asList(top.get(0), top.get(1)), mgr.getRankUserForSharePic("b", top.subList(0, 2)));

        assertTrue(mgr.getTopChartsFromJson("not json").isEmpty());
        // It also empties 'top', so every parse returns the same list object and a later parse
        // clears earlier results.
        assertTrue(top.isEmpty());
    }
}
