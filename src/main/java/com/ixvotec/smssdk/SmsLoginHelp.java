/*
 * Wraps a remote account and content service. Each request method builds a URL from
 * SmsSdkConfig.HOST and a path, then adds the common pid/ver/deviceid query, then its own
 * parameters, then a signature. It sends the request through HttpUtils on a new "SmsLoginThread"
 * worker and hands the raw response string to the callback. init must run first, because it sets
 * the shared appContext and the optional Unity receiver name. The logged-in user id lives in
 * BaseSharePreference under "key_userid", where 0 means logged out. The one-argument overloads use
 * that stored id and forward each result to Unity.
 */
package com.ixvotec.smssdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.loginUtil.BaseSharePreference;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.loginUtil.HttpUtils;
import com.ixvotec.loginUtil.SignUtil;
import com.ixvotec.loginUtil.SignUtil.EHttpMethod;
import com.ixvotec.smssdk.utils.HashAlgorithm;
import com.unity3d.player.UnityPlayer;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册的功能列举
 */


public class SmsLoginHelp {

    public static final String TAG = "SmsLoginHelp";
    private static Context appContext;
    /**
     * Passed to SignUtil.parseUrl when every request URL is signed.
     */
    public static final String secretKey = "ACCOUNT_SECRET_PLACEHOLDER";

    /**
     * 获取手机登录的验证码
     */
    public static void getVerifyCode(final String phoneNum, final IProtocolCallback listener) {
        // The listener runs on this worker thread, not the caller's thread, so UI work in a
        // callback must be posted by the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = SmsSdkConfig.HOST + "/account/sendcode";
                // appendCommonParam starts the query with '?', so it must run before any '&'
                // parameter is added.
                url = appendCommonParam(url);
                url += "&tel=" + Uri.encode(phoneNum);
                // Signing comes last because the signature is computed from the URL as it stands,
                // so parameters appended after this call would not be covered.
                url = signUrl(EHttpMethod.POST, url);
                String result = HttpUtils.httpPost(url, "");
                if (listener != null) {
                    listener.onProtocolCallback(result);
                }
            }
        }, "SmsLoginThread").start();
    }

    /**
     * 手机登录
     * @param phoneNum 手机号码
     * @param code 验证码
     */
    public static void loginWithVerifyCode(final String phoneNum, final String code, final IProtocolCallback listener) {
        // The stored id is cleared before the request is sent, so a failed or unparsable login
        // leaves the app logged out rather than still logged in as the previous user.
        loginOut();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = SmsSdkConfig.HOST + "/account/verification";
                url = appendCommonParam(url);
                url += "&tel=" + Uri.encode(phoneNum);
                url += "&code=" + code;
                url += "&checktype=" + SmsSdkConfig.CHECK_TYPE_TEL;
                url = signUrl(EHttpMethod.POST, url);

                String result = HttpUtils.httpPost(url, "");
                // The response is parsed only to pull out data.userId. On a parse error the stack
                // trace is printed and the raw result still goes to the listener.
                try {
                    JSONObject json = new JSONObject(result);
                    if (!json.isNull("data")) {
                        JSONObject child_json = json.getJSONObject("data");
                        if (child_json != null) {
                            // optInt gives 0 when userId is missing, which stores the logged-out
                            // value. The int is widened to long when it is saved.
                            int userId = child_json.optInt("userId");
                            BaseSharePreference.setLong("key_userid", userId);
                            CMLog.d("HttpUtils", "save userId:" + userId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onProtocolCallback(result);
                }
            }
        }, "SmsLoginThread").start();
    }

    /**
     * 获取用户数据
     */
    public static void getUserData(final long userId, final IProtocolCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = SmsSdkConfig.HOST + "/account/getuserdata";
                url = appendCommonParam(url);
                // The Unity overload passes getUserId(), so a logged-out caller sends userid=0.
                url += "&userid=" + userId;
                url = signUrl(EHttpMethod.POST, url);

                String result = HttpUtils.httpPost(url, "");
                if (listener != null) {
                    listener.onProtocolCallback(result);
                }
            }
        }, "SmsLoginThread").start();
    }

    /**
     * 修改用户昵称
     * @param userId 用户的id
     * @param nickname 用户的昵称
     */
    public static void modifyNickname(final long userId, final String nickname, final IProtocolCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = SmsSdkConfig.HOST + "/account/savename";
                url = appendCommonParam(url);

                url += "&userid=" + userId;
                // trim() is called on nickname, so nickname must be non-null. The trimmed value is
                // URL-encoded before it is appended.
                url += "&nickname=" + Uri.encode(nickname.trim());
                url = signUrl(EHttpMethod.POST, url);

                String result = HttpUtils.httpPost(url, "");
                if (listener != null) {
                    listener.onProtocolCallback(result);
                }
            }
        }, "SmsLoginThread").start();
    }

    public static void saveUserData(final long userId, final String userdata,
                                    final IProtocolCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = SmsSdkConfig.HOST + "/account/savedata";
                url = appendCommonParam(url);
                url += "&userid=" + userId;
                url = signUrl(EHttpMethod.POST, url);

                // userdata travels as the POST body and is never passed to signUrl.
                String result = HttpUtils.httpPost(url, userdata);
                if (listener != null) {
                    listener.onProtocolCallback(result);
                }
            }
        }, "SmsLoginThread").start();
    }

    public static void addContents(final String userId, final int type, final int votes, final String data,
                                   final IProtocolCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = SmsSdkConfig.HOST + "/contents";
                url = appendCommonParam(url);
                url += "&_user_id=" + userId;
                url += "&_type=" + type;
                url += "&_votes=" + votes;
                // The MD5 hex of the body is put in the signed query, which ties the signature to
                // the body content. A null data value is hashed as the empty string.
                url += "&_md5=" + HashAlgorithm.md5hash(data);
                url = signUrl(EHttpMethod.POST, url);

                String result = HttpUtils.httpPost(url, data);
                if (listener != null) {
                    listener.onProtocolCallback(result);
                }
            }
        }, "SmsLoginThread").start();
    }

    public static void modifyContents(final String contentId, final String userId, final int type,
                                      final String data, final IProtocolCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // contentId becomes a path segment, and appendCommonParam then opens the query
                // after it.
                String url = SmsSdkConfig.HOST + "/contents/" + contentId;
                url = appendCommonParam(url);
                url += "&_user_id=" + userId;
                url += "&_type=" + type;
                url += "&_md5=" + HashAlgorithm.md5hash(data);
                url = signUrl(EHttpMethod.POST, url);

                String result = HttpUtils.httpPost(url, data);
                if (listener != null) {
                    listener.onProtocolCallback(result);
                }
            }
        }, "SmsLoginThread").start();
    }

    public static void deleteContents(final String contentId, final IProtocolCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = SmsSdkConfig.HOST + "/contents/" + contentId;
                url = appendCommonParam(url);
                // The method given to the signer matches the verb actually sent by httpDelete.
                url = signUrl(EHttpMethod.DELETE, url);

                String result = HttpUtils.httpDelete(url);
                if (listener != null) {
                    listener.onProtocolCallback(result);
                }
            }
        }, "SmsLoginThread").start();
    }

    public static void getContents(final String contentId, final IProtocolCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = SmsSdkConfig.HOST + "/contents/" + contentId;
                url = appendCommonParam(url);
                url = signUrl(EHttpMethod.GET, url);

                String result = HttpUtils.httpGet(url);
                if (listener != null) {
                    listener.onProtocolCallback(result);
                }
            }
        }, "SmsLoginThread").start();
    }

    public static void getContentsList(final int type, final String orderBy,
                                       final String orderType, final IProtocolCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = SmsSdkConfig.HOST + "/contents";
                url = appendCommonParam(url);
                // A null or empty orderBy falls back to "created_time" and orderType to "desc".
                // For example, getContentsList(1, null, "") adds
                // &_type=1&_order_by=created_time&_order_type=desc.
                String finalOrderBy = orderBy;
                if (TextUtils.isEmpty(finalOrderBy)) {
                    finalOrderBy = "created_time";
                }
                String finalOrderType = orderType;
                if (TextUtils.isEmpty(finalOrderType)) {
                    finalOrderType = "desc";
                }
                url += "&_type=" + type;
                url += "&_order_by=" + finalOrderBy;
                url += "&_order_type=" + finalOrderType;
                url = signUrl(EHttpMethod.POST, url);

                String result = HttpUtils.httpPost(url, "");
                if (listener != null) {
                    listener.onProtocolCallback(result);
                }
            }
        }, "SmsLoginThread").start();

    }

    /**
     * Logout is local only: it writes 0 as the stored id and makes no server call.
     */
    public static void loginOut() {
        BaseSharePreference.setLong("key_userid", 0L);
        CMLog.d("HttpUtils", "loginOut reset userId to:" + getUserId());
    }

    /**
     * Besides returning the flag, it sends "true" or "false" to the Unity receiver's isLogin
     * method whenever a receiver name was given to init.
     */
    public static boolean isLogin() {
        long userId = BaseSharePreference.getLong("key_userid", 0L);
        boolean login = 0L != userId;
        if (null != unityReceiverName) {
            UnityPlayer.UnitySendMessage(unityReceiverName, "isLogin", String.valueOf(login));
        }
        return login;
    }

    public static long getUserId() {
        return BaseSharePreference.getLong("key_userid", 0L);
    }

    /**
     * The result always begins its query with '?', so the input must carry no query. appContext is
     * null until init runs.
     */
    public static String appendCommonParam(String url) {
        url += "?pid=" + SmsSdkConfig.PID;
        url += "&ver=" + SmsSdkConfig.PROTOCOL_VER;
        url += "&deviceid=" + Commons.getAndroidID(appContext);
        return url;
    }

    /**
     * The signature is computed over the full URL, and then the separator is chosen. No query
     * gives "?sig=", otherwise "&sig=". For example, ".../contents?pid=5" has query "pid=5", so
     * "&sig=" is appended. A malformed URL prints the exception and also takes '&'.
     */
    public static String signUrl(EHttpMethod method, String url) {
        String sig = SignUtil.parseUrl(method, secretKey, url);
        try {
            URL tmpUrl = new URL(url);
            String params = tmpUrl.getQuery();
            if (null == params) {
                return url + "?sig=" + sig;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url + "&sig=" + sig;
    }

    public static void setDebug(boolean debug) {
        CMLog.setDebugModel(debug);
    }

    /**
     * Has an empty body, so calling it does nothing.
     */
    public static void notifyMobileLoginDialogClose() {
    }

    /**
     * Name of the Unity object that receives results. While it is null, every Unity message is
     * skipped.
     */
    private static String unityReceiverName;

    static String getUnityReceiverName() {
        return unityReceiverName;
    }

    /**
     * Returns the same field as the package-private getUnityReceiverName.
     */
    public static String getUnityReceiver() {
        return unityReceiverName;
    }

    /**
     * Keeps the application context rather than the Activity. SmsSdkConfig.initPid sets PID and
     * may switch on debug logging.
     */
    public static void init(Activity activity, int pid) {
        appContext = activity.getApplicationContext();
        SmsSdkConfig.initPid(appContext, pid);
    }

    /**
     * Same as the two-argument init, plus it records the Unity receiver for the callback
     * overloads.
     */
    public static void init(Activity activity, int pid, String unityRecName) {
        appContext = activity.getApplicationContext();
        unityReceiverName = unityRecName;
        SmsSdkConfig.initPid(appContext, pid);
    }

    /**
     * Forwards the unchanged response string to the receiver's OnGetVerifyCode method. The same
     * pattern is used for each overload below, each with its own method name.
     */
    public static void getVerifyCode(String phoneNum) {
        getVerifyCode(phoneNum, new IProtocolCallback() {
            @Override
            public void onProtocolCallback(String result) {
                if (null != getUnityReceiverName()) {
                    UnityPlayer.UnitySendMessage(getUnityReceiverName(), "OnGetVerifyCode", result);
                }
            }
        });
    }

    /**
     * Uses the stored id, which is 0 when nobody is logged in.
     */
    public static void getUserData() {
        getUserData(getUserId(), new IProtocolCallback() {
            @Override
            public void onProtocolCallback(String result) {
                if (null != getUnityReceiverName()) {
                    UnityPlayer.UnitySendMessage(getUnityReceiverName(), "OnGetUserData", result);
                }
            }
        });
    }

    public static void modifyNickname(String nickname) {
        modifyNickname(getUserId(), nickname, new IProtocolCallback() {
            @Override
            public void onProtocolCallback(String result) {
                if (null != getUnityReceiverName()) {
                    UnityPlayer.UnitySendMessage(getUnityReceiverName(), "OnModifyNickname", result);
                }
            }
        });
    }

    /**
     * The callback runs after the three-argument version has saved data.userId, so getUserId()
     * already returns the new id when OnLoginWithVerifyCode arrives.
     */
    public static void loginWithVerifyCode(String phoneNum, String code) {
        loginWithVerifyCode(phoneNum, code, new IProtocolCallback() {
            @Override
            public void onProtocolCallback(String result) {
                if (null != getUnityReceiverName()) {
                    UnityPlayer.UnitySendMessage(getUnityReceiverName(), "OnLoginWithVerifyCode", result);
                }
            }
        });
    }

    /**
     * Sends userData as the POST body, tagged with the stored user id.
     */
    public static void saveUserData(String userData) {
        saveUserData(getUserId(), userData, new IProtocolCallback() {
            @Override
            public void onProtocolCallback(String result) {
                if (null != getUnityReceiverName()) {
                    UnityPlayer.UnitySendMessage(getUnityReceiverName(), "OnSaveUserData", result);
                }
            }
        });
    }

}
