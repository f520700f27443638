/*
 * Drives WeChat OAuth login for an Android app through the WeChat open SDK and the WeChat sns HTTP
 * endpoints. authLogin chooses a path from the token stored in TokenKeeper. With no token it sends
 * a SendAuth request to the WeChat app, and the reply comes back through responseCode, which
 * checks the random state and passes the code to requestToken to exchange for a token. With an
 * expired token it calls refreshToken, and accessUserInfo fetches and caches the profile. Network
 * calls run on new threads through httpGet, and results go to the IAuthCallback fetched from
 * LoginShareHelper at each use, so callbacks arrive off the calling thread.
 */
package com.ixvotec.libwechat.auth;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.Login.LoginMgrBase;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.Login.TokenKeeper;
import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.wechat.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatAuth {

    /**
     * Created and registered in the constructor and exposed through getWXAPI.
     */
    private IWXAPI api = null;
    private Context context;
    /**
     * Holds the appKey given to the constructor; it is both the WeChat appid in request URLs and
     * the key under which TokenKeeper stores this app's token.
     */
    private String appId;
    private String appSecret;
    /**
     * The last code passed on by requestToken, used to ignore a repeated code; it starts empty, so
     * the first non-empty code always passes.
     */
    private String lastCode = "";
    /**
     * The state sent with the latest SendAuth request; responseCode rejects any reply whose state
     * differs. It stays empty until requestCode runs, so on a fresh instance every ERR_OK reply
     * fails the check.
     */
    private String authState = "";
    private final SecureRandom random = new SecureRandom();

    /**
     * The SDK handle is created with signature checking on and registered with the same key before
     * any request is sent.
     */
    public WechatAuth(Context context, String appKey, String appSecret) {
        CMLog.d("LoginSDK", "WechatAuth()  appkey:" + appKey);
        this.context = context;
        api = WXAPIFactory.createWXAPI(this.context, appKey, true);
        api.registerApp(appKey);
        this.appId = appKey;
        this.appSecret = appSecret;
    }

    /**
     * 请求登录 code
     */
    private void requestCode() {
        CMLog.d("LoginSDK", "WechatAuth.requestCode");
        // The callback hears callAppAuth before the request goes to the WeChat app; when no
        // callback is registered the request is still sent.
        IAuthCallback callback = LoginShareHelper.getInstance().getWechatAuthCallback();
        if(callback != null) {
            callback.callAppAuth();
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Makes a fresh random number below 2^130 and writes it in base 32, which gives at most 26
        // characters (130 / 5). The value must be stored before sendReq so responseCode can
        // compare the reply against it.
        authState = new BigInteger(130, random).toString(32);
        req.state = authState;
        api.sendReq(req);
    }

    /**
     * 超时 接口 httpGet 请求
     */
    public static String httpGet(String url) {

        // Returns an empty string for any status other than 200 or 201 and for any exception.
        // Callers treat empty as a network failure.
        String result = "";
        HttpURLConnection httpConnection = null;
        try {
            httpConnection = (HttpURLConnection) new URL(url).openConnection();
            httpConnection.setDoOutput(false);
            httpConnection.setDoInput(true);
            httpConnection.setUseCaches(false);

            // Reads give up after 5 s of silence and connects after 10 s; either case throws and
            // ends in the empty result.
            httpConnection.setReadTimeout(5 * 1000);// 设置接受数据超时时间
            httpConnection.setConnectTimeout(10 * 1000);// 设置链接超时时间

            httpConnection.setRequestMethod("GET");
            httpConnection.connect();

            int code = httpConnection.getResponseCode();
            if (code == 200 || code == 201) {

                StringBuffer sb = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        httpConnection.getInputStream(), "UTF-8"), 2 * 1024);

                String line = "";
                // Reading stops at end of stream or at the first empty line, and lines are joined
                // with no separator, so a single-line JSON body comes back whole.
                while (!TextUtils.isEmpty((line = br.readLine()))) {
                    sb.append(line);
                }
                br.close();

                // The finally block disconnects again; a second disconnect on the same connection
                // does no harm.
                httpConnection.disconnect();

                result = sb.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * Runs on a new thread, so the callback is called from that thread. accessToken and openId are
     * put into the URL unencoded.
     */
    public void accessUserInfo(final String accessToken,
                               final String openId, final IUserInfoResp callback) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                TokenKeeper keeper = TokenKeeper.getInstance();
                long lastRequestTime = keeper.getLastRequestUserInfoTime(context);
                long curTime = System.currentTimeMillis();
                String userInfo = keeper.getUserInfoJson(context);
                // The server is called when no profile is cached or when the clock has moved past
                // the stored request time. If neither holds, the thread ends without calling the
                // callback.
                if (TextUtils.isEmpty(userInfo)
                        || curTime - lastRequestTime > 0) {

                    String path = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";
                    String url = String.format(path, accessToken, openId);
                    // An empty result covers connection errors, timeouts and non-2xx replies
                    // alike, and all of them are reported as a network error.
                    String result = httpGet(url);
                    if (TextUtils.isEmpty(result)) {
                        // 网络错误
                        CMLog.d("LoginSDK",
                                "WechatAuth.accessUserInfo  网络错误");
                        if (callback != null) {
                            callback.onResp(false,
                                    context.getString(R.string.network_error));
                        }
                    } else {
                        // Any reply body containing the text "errorcode" is reported as a data
                        // error without parsing.
                        if (result.contains("errorcode")) {
                            // 请求数据错误
                            CMLog.d("LoginSDK",
                                    "WechatAuth.accessUserInfo  请求返回数据错误");
                            if (callback != null) {
                                callback.onResp(false,
                                        context.getString(R.string.data_error));
                            }
                        } else {
                            try {

                                CMLog.d("LoginSDK",
                                        "WechatAuth.accessUserInfo  result:"
                                                + result);

                                JSONObject json = new JSONObject(result);
                                String nickname = json.optString("nickname", "");
                                // A reply with no nickname counts as failure, and nothing is
                                // cached or timestamped.
                                if (TextUtils.isEmpty(nickname)) {
                                    CMLog.d("LoginSDK",
                                            "WechatAuth.accessUserInfo  请求用户信息昵称为空");
                                    if (callback != null) {
                                        callback.onResp(false,
                                                context.getString(R.string.data_error));
                                    }
                                    return;
                                }

                                String unionId = json.optString("unionid", "");
                                String iconUrl = json
                                        .optString("headimgurl", "");
                                int len = iconUrl.length();
                                // The trailing size "0" (full size) becomes "96". For example,
                                // "abc/0" becomes "abc/96".
                                if (iconUrl.endsWith("0")) {
                                    iconUrl = iconUrl.subSequence(0, len - 1)
                                            + "96";
                                }

                                // The saved and returned JSON uses the app's own keys. "id" is the
                                // unionid and may be empty when the reply lacks it, and the full
                                // server reply is nested under "platformContent".
                                JSONObject infoJson = new JSONObject();
                                infoJson.put("id", unionId);
                                infoJson.put("name", nickname);
                                infoJson.put("AvatarImageUrl", iconUrl);
                                infoJson.put("platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
                                infoJson.put("platformContent", json);

                                userInfo = infoJson.toString();
                                CMLog.d("LoginSDK",
                                        "WechatAuth.accessUserInfo  请求用户信息成功  userInfoJson="
                                                + userInfo);

                                // The profile and the request time are saved before the success
                                // callback, so code that runs from the callback already sees the
                                // new cache.
                                keeper.setUserInfoJson(context, userInfo);
                                keeper.setLastRequestUserInfoTime(context,
                                        System.currentTimeMillis());

                                if (callback != null) {
                                    callback.onResp(true, userInfo);
                                }
                            } catch (JSONException e) {
                                // 解析json错误
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onResp(false,
                                            context.getString(R.string.parse_json_error));
                                }
                            }
                        }
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * 登录的入口函数
     */
    public void authLogin() {
        CMLog.d("LoginSDK",
                "WechatAuth.authLogin");
        TokenKeeper.TokenInfo tokenInfo = TokenKeeper.getInstance()
                .getTokenInfo(context, appId);
        if (tokenInfo == null) {
            requestCode();
        } else {
            // endTime is an absolute time in milliseconds, so a token expires once the clock
            // passes it.
            if (tokenInfo.endTime < System.currentTimeMillis()) {
                // 过期，刷新
                CMLog.d("LoginSDK",
                        "WechatAuth.authLogin refreshToken()");
                refreshToken();
            } else {
                IAuthCallback callback = LoginShareHelper.getInstance().getWechatAuthCallback();
                CMLog.d("LoginSDK",
						"WechatAuth.authLogin callback=" + callback);
                if (callback != null) {
                    CMLog.d("LoginSDK",
                            "WechatAuth.authLogin " +
                                    "callback  callback.onLoginResult(IAuthCallback.ERR_OK)");
                    callback.onLoginResult(LoginMgrBase.LOGIN_SUCCESS);
                }
            }
            CMLog.d("LoginSDK", "WechatAuth.authLogin unionid=" + tokenInfo.unionid);
        }
    }

    public IWXAPI getWXAPI() {
        return api;
    }

    /**
     * 刷新token
     */
    public void refreshToken() {
        // Same as refreshToken(false), so the callback hears the result and an error reply
        // restarts authorization.
        refreshToken(false);
    }

    /**
     * 请求 token
     *
     * @param code 登录的标识码
     */
    public void requestToken(final String code) {
        // An empty code is ignored, and so is a code equal to lastCode ignoring case. Because
        // lastCode is set before the thread starts, a second call with the same code is dropped
        // even if the first exchange later fails.
        if (TextUtils.isEmpty(code)
                || (!TextUtils.isEmpty(code) && code
                .equalsIgnoreCase(lastCode))) {
            return;
        }

        CMLog.d("LoginSDK",
                "WechatAuth.requestToken  code:" + code);
        lastCode = code;

        Thread thread = new Thread() {
            @Override
            public void run() {
                // The app secret goes in the query string of this HTTPS request, and code is
                // inserted unencoded.
                String path = "https://api.weixin.qq.com/sns/oauth2/access_token"
                        + "?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
                String url = String.format(path, appId, appSecret, code);
                String result = httpGet(url);

                if (TextUtils.isEmpty(result)) {
                    //网络不可用
                    CMLog.d("LoginSDK",
                            "WechatAuth.requestToken  ERR_FAILED  111   result:"
                                    + result);
                    IAuthCallback callback = LoginShareHelper.getInstance().getWechatAuthCallback();
                    if (callback != null) {
                        callback.onLoginResult(LoginMgrBase.LOGIN_FAIL);
                    }
                } else if (result.contains("errcode")) {
                    //其他错误码
                    CMLog.d("LoginSDK",
                            "WechatAuth.requestToken  ERR_FAILED  222   result:"
                                    + result);
                    IAuthCallback callback = LoginShareHelper.getInstance().getWechatAuthCallback();
                    if (callback != null) {
                        callback.onLoginResult(LoginMgrBase.LOGIN_FAIL);
                    }
                } else {
                    //微信授权登录回调成功
                    CMLog.d("LoginSDK",
                            "WechatAuth.requestToken  ERR_OK");
                    TokenKeeper keeper = TokenKeeper.getInstance();
                    //清掉以前的数据
                    keeper.clearToken(context, appId);
                    CMLog.d("LoginSDK",
                            "WechatAuth.requestToken  token received");
                    TokenKeeper.TokenInfo tokenInfo = keeper
                            .saveToken(context, appId, result);

                    // Called after saveToken, so it works on the token just stored.
                    keeper.saveRefreshTokenEndTime(context, appId);

                    IAuthCallback callback = LoginShareHelper.getInstance().getWechatAuthCallback();
                    if (callback != null) {
                        callback.onLoginResult(LoginMgrBase.LOGIN_SUCCESS);
                        // tokenInfo is whatever saveToken returned; the unionid is read only when
                        // a callback exists.
                        CMLog.d("LoginSDK",
                                "WechatAuth.requestToken  unionid="
                                        + tokenInfo.unionid);
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * 处理授权回复的错误码
     */
    public void responseCode(SendAuth.Resp resp) {
        // The callback is fetched once per reply and may be null, in which case each branch only
        // logs.
        IAuthCallback callback = LoginShareHelper.getInstance().getWechatAuthCallback();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                CMLog.d("LoginSDK",
                        "WechatAuth.responseCode  ERR_OK 用户同意登录  info:"
                                + String.format(
                                "response code result :"
                                        + "code %s,"
                                        + "country %s,"
                                        + "lang %s, "
                                        + "state %s,"
                                        + "url %s,"
                                        + "openId %s ",
                                resp.code,
                                resp.country,
                                resp.lang,
                                resp.state,
                                resp.url,
                                resp.openId));
                // Fails when either state is empty or they differ, so a reply only passes when it
                // carries the state made by the last requestCode on this instance.
                if (TextUtils.isEmpty(resp.state) || TextUtils.isEmpty(authState)
                        || !resp.state.equals(authState)) {
                    CMLog.d("LoginSDK",
                            "WechatAuth.responseCode  state mismatch");
                    if (callback != null) {
                        callback.onLoginResult(LoginMgrBase.LOGIN_FAIL);
                    }
                    break;
                }
                //请求token
                requestToken(resp.code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                CMLog.d("LoginSDK",
                        "WechatAuth.responseCode  ERR_USER_CANCEL 用户取消");
                if (callback != null) {
                    // Cancel is the only branch that reports LOGIN_CACEL; denial and all other
                    // codes report LOGIN_FAIL.
                    callback.onLoginResult(LoginMgrBase.LOGIN_CACEL);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                CMLog.d("LoginSDK",
                        "WechatAuth.responseCode  ERR_AUTH_DENIED 用户拒绝授权");
                if (callback != null) {
                    callback.onLoginResult(LoginMgrBase.LOGIN_FAIL);
                }
                break;
            default:
                CMLog.d("LoginSDK",
                        "WechatAuth.responseCode  其它登录错误");
                if (callback != null) {
                    callback.onLoginResult(LoginMgrBase.LOGIN_FAIL);
                }
                break;
        }
    }

    /**
     * 刷新token
     */
    public void refreshToken(final boolean silent) {
        // When no token is stored the thread ends without a network call or callback, even when
        // silent is false.
        Thread thread = new Thread() {
            @Override
            public void run() {
                TokenKeeper keeper = TokenKeeper.getInstance();
                TokenKeeper.TokenInfo tokenInfo = keeper.getTokenInfo(context, appId);
                if (tokenInfo != null) {
                    String refreshToken = tokenInfo.refreshToken;
                    String path = "https://api.weixin.qq.com/sns/oauth2/refresh_token"
                            + "?appid=%s&grant_type=refresh_token&refresh_token=%s";
                    // The refresh call needs only the appid and the stored refresh token, not the
                    // app secret.
                    String url = String.format(path, appId, refreshToken);
                    String result = httpGet(url);

                    IAuthCallback callback = LoginShareHelper.getInstance()
                            .getWechatAuthCallback();
                    // With silent set, no callback fires in any branch, and an error reply does
                    // not restart authorization.
                    if (TextUtils.isEmpty(result)) {
                        if (callback != null && !silent) {
                            callback.onLoginResult(LoginMgrBase.LOGIN_FAIL);
                        }
                    } else {
                        if (result.contains("errcode")) {
                            if (!silent) {
                                // 刷新token出错时，重走授权
                                requestCode();
                            }
                        } else {
                            try {
                                JSONObject obj = new JSONObject(result);
                                // Missing fields are stored as null rather than keeping the old
                                // values, so a reply without refresh_token erases the stored one.
                                tokenInfo.accessToken = obj.optString(
                                        "access_token", null);
                                tokenInfo.refreshToken = obj.optString(
                                        "refresh_token", null);
                                tokenInfo.openId = obj.optString("openid", null);
                                // expires_in is in seconds: a reply of 7200 sets endTime to now
                                // plus 7,200,000 ms, two hours. A missing value gives 0, so the
                                // token counts as expired at the next authLogin.
                                tokenInfo.endTime = System.currentTimeMillis()
                                        + obj.optInt("expires_in", 0) * 1000;
                                tokenInfo.lastRequestTime = System
                                        .currentTimeMillis();

                                // Updated fields go back under the same appId key, replacing the
                                // stored token and leaving the earlier unionid in place.
                                keeper.saveTokenInfo(context, appId, tokenInfo);
                                if (callback != null && !silent) {
                                    callback.onLoginResult(LoginMgrBase.LOGIN_SUCCESS);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callback != null && !silent) {
                                    callback.onLoginResult(LoginMgrBase.LOGIN_FAIL);
                                }
                            }

                        }
                    }
                }
            }
        };
        // Like the other network methods, each call starts a new thread, and two calls run in
        // parallel.
        thread.start();
    }

}
