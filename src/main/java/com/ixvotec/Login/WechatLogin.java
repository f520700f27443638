/*
 * Adapts WeChat authorisation to the SDK's login interface as a lazily created singleton. loginIn
 * hands the app id and secret to the IAuthWechat held by LoginShareHelper, and the outcome comes
 * back through onLoginResult. Token state is read from TokenKeeper, keyed by the WeChat app id,
 * except that getToken and loginOut defer to a registered IWechatLogin when there is one. A
 * successful result persists the platform under key_login_platform, and isLogin needs that
 * together with an unexpired access token. refreshToken parks a one-shot callback that the next
 * success, cancel or failure result consumes instead of the general login callback.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthWechat;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.Login.auth.IWechatLogin;
import com.ixvotec.Login.tencent.ITencentLogin;
import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.loginUtil.BaseSharePreference;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.view.LoadingDialog;

import java.util.HashMap;

public class WechatLogin implements ITencentLogin, IAuthCallback, LoginedInfoCatcher.IWechatLoginedInfoProvider {

    /**
     * Holds at most one pending refreshToken caller: a second refreshToken call before a result
     * replaces the first.
     */
    private RefreshTokenCallback refreshCallback = null;

    /**
     * Posts to the UI thread of the current activity so it can be called from auth callbacks on
     * any thread. With no current activity the message is dropped, and the toast itself uses the
     * SDK context rather than the activity.
     */
    private void showToast(final String text) {
        final Activity activity = LoginSDK.getActivityRef();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginSDK.mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registration happens in the constructor. The first getInstance call therefore both creates
     * the object and installs it in LoginShareHelper as the auth callback and the login
     * implementation, and in LoginedInfoCatcher as the WeChat info provider.
     */
    private WechatLogin() {
        LoginShareHelper.getInstance().addWechatAuthCallback(this);
        LoginShareHelper.getInstance().setWechatLoginImpl(this);
        LoginedInfoCatcher.getInstance().setWechatLoginedInfoProvider(this);
    }

    /**
     * The holder class is initialised on first access, so the JVM's class-initialisation rules
     * make creation and the constructor's registrations happen once without explicit
     * synchronisation.
     */
    public static WechatLogin getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Created by callAppAuth and dismissed by onPause; it holds only the most recently created
     * dialog.
     */
    private Dialog loadingDialog = null;

    /**
     * Only shows a loading dialog. The dialog is created inside the runnable, so loadingDialog
     * stays null until the UI thread runs it, and an onPause arriving earlier has nothing to
     * dismiss.
     */
    @Override
    public void callAppAuth() {
        final Activity activity = LoginSDK.getActivityRef();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = LoadingDialog.createLoadingDialog(activity);
                loadingDialog.show();
            }
        });

    }

    @Override
    public void onCreate(Activity context) {
    }

    @Override
    public void onStart(Activity context) {
    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onResume(Activity context) {
    }

    @Override
    public void onPaused(Activity context) {
    }

    @Override
    public void onDestroy(Activity context) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * Valid means an entry exists for the app id and its endTime is later than
     * System.currentTimeMillis(). For example, an endTime 1000 ms ahead gives true, and no stored
     * entry gives false.
     */
    @Override
    public boolean isAccessTokenValid() {
        String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
        TokenKeeper.TokenInfo ti = TokenKeeper.getInstance().getTokenInfo(
                LoginSDK.mContext, appId);
        if (ti == null) {
            return false;
        }
        return (ti.endTime > System.currentTimeMillis());
    }

    /**
     * The persisted platform and the token must both agree. A valid token with another platform
     * stored, or the WeChat platform stored with an expired token, both give false.
     */
    @Override
    public boolean isLogin() {
        int platform = BaseSharePreference.getInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_NONE);
        boolean isAccessTokenValid = isAccessTokenValid();
        CMLog.d("WechatLogin.isLogin():" + (platform == LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT) + "  platform:" + platform + "   isAccessTokenValid:" + isAccessTokenValid);
        if (platform == LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT && isAccessTokenValid) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same lookup as isAccessTokenValid but compares refreshTokenEndTime instead of
     * endTime.
     */
    @Override
    public boolean isRefreshTokenValid() {
        String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
        TokenKeeper.TokenInfo ti = TokenKeeper.getInstance().getTokenInfo(
                LoginSDK.mContext, appId);
        if (ti == null) {
            return false;
        }

        return (ti.refreshTokenEndTime > System.currentTimeMillis());
    }

    /**
     * Asks the auth helper to refresh with the app id and secret, without any UI. The outcome is
     * not returned here, and nothing happens when no IAuthWechat is registered.
     */
    @Override
    public void justRefreshAccesstoken() {
        IAuthWechat authWechat = LoginShareHelper.getInstance().getAuthWechat();
        if (null != authWechat) {
            String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
            String secret = LoginSDK.getAppKeysCallback().getWechatSecret();
            authWechat.refreshToken(LoginSDK.mContext, appId, secret);
        }
    }

    /**
     * Checks that the WeChat package is installed before starting auth. If it is not, a not-found
     * toast is shown and the method returns without reporting any result.
     */
    @Override
    public void loginIn(final Activity activity) {
        CMLog.d("LoginSDK", "WechatLogin.loginIn");
        if (!Commons.isHasPackage(activity, EPlatform.WeChat.getPkgName())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(com.ixvotec.liblogingp.R.string.app_not_found), Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }

        String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
        String secret = LoginSDK.getAppKeysCallback().getWechatSecret();
        IAuthWechat authWechat = LoginShareHelper.getInstance().getAuthWechat();
        if (null != authWechat) {
            authWechat.auth(activity, appId, secret);
        }
    }

    /**
     * Prefers the registered IWechatLogin's own logout and clears the TokenKeeper entry directly
     * only when none is registered. In both cases the stored platform is reset to NONE, so isLogin
     * no longer sees WeChat.
     */
    @Override
    public void loginOut() {
        CMLog.d("LoginSDK", "loginOut");
        IWechatLogin wechatLogin = LoginShareHelper.getInstance().getWechatLogin();
        if (null == wechatLogin) {
            String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
            TokenKeeper tokenKeeper = TokenKeeper.getInstance();
            tokenKeeper.clearToken(LoginSDK.mContext, appId);
        } else {
            wechatLogin.logout();
        }
        BaseSharePreference.setInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_NONE);
        // This field is only ever set by refreshToken, and cleared here or once it has taken the
        // result of its login.
        refreshCallback = null;
    }

    @Override
    public void reqInviteAbleFriends() {
    }

    @Override
    public void reqMeFriends() {
    }

    /**
     * A successful reply forwards the raw user-info JSON to the login callback, tagged as WeChat.
     * A failed reply is only logged, so the caller gets no callback at all.
     */
    @Override
    public void reqMeInfo() {
        IAuthWechat authWechat = LoginShareHelper.getInstance().getAuthWechat();
        if (null != authWechat) {
            authWechat.requestUserInfo(LoginSDK.mContext, new IUserInfoResp() {
                @Override
                public void onResp(boolean isSuccess, String userInfoJson) {
                    if (isSuccess) {
                        LoginSDK.getLoginCallBack().reqMeInfoCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT, userInfoJson, false);
                    } else {
                        CMLog.e("LoginSDK", "request wechat userInfo fail:" + userInfoJson);
                    }
                }
            });
        }
    }

    /**
     * A registered IWechatLogin answers first, and its value is returned even if null. TokenKeeper
     * is read only when none is registered, and null comes back when neither source has a token.
     */
    @Override
    public String getToken() {
        IWechatLogin wechatLogin = LoginShareHelper.getInstance().getWechatLogin();
        if (null != wechatLogin) {
            return wechatLogin.getToken();
        }
        String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
        TokenKeeper tokenKeeper = TokenKeeper.getInstance();
        TokenKeeper.TokenInfo ti = tokenKeeper.getTokenInfo(LoginSDK.mContext, appId);
        if (null != ti) {
            return ti.accessToken;
        }
        return null;
    }

    @Override
    public String getUserPictureById(String uid) {
        return null;
    }

    @Override
    public void onLoginResult(int errorCode) {
        CMLog.d("LoginSDK", "WechatLogin.onLoginResult  result:" + errorCode);
        switch (errorCode) {
            case LoginMgrBase.LOGIN_SUCCESS:
                CMLog.d("LoginSDK", "WechatLogin.onLoginResult  ERR_OK ");
                LoginMgr.getInstance().activityOnPause();
                // Persisting the platform here is what later lets isLogin return true.
                BaseSharePreference.setInt("key_login_platform", LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);

                // A pending refreshToken caller receives the result instead of the general login
                // callback, never both, and only this once.
                if (refreshCallback != null) {
                    refreshCallback.onRefreshTokenResult(errorCode);
                    refreshCallback = null;
                } else {
                    LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT, errorCode, null);
                }
                break;
            // Result code 3 starts a new WeChat login through LoginMgr and reports nothing now, so
            // any pending refreshCallback waits for the result of that new attempt.
            case 3:
                CMLog.d("LoginSDK", "WechatLogin.onLoginResult  ERR_LOCAL_EXPIRED");
                LoginMgr.getInstance().loginIn(LoginSDK.getActivityRef(), LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
                break;
            // Cancel and failure are handled alike: the pending refresh caller or the login
            // callback gets the code, and the auth-failed toast is shown in either case. The
            // stored platform is left unchanged.
            case LoginMgrBase.LOGIN_CACEL:
            case LoginMgrBase.LOGIN_FAIL:
                CMLog.d("LoginSDK", "WechatLogin.onLoginResult  ERR_FAILED or ERR_USER_CANCEL");
                LoginMgr.getInstance().activityOnPause();
                if (refreshCallback != null) {
                    refreshCallback.onRefreshTokenResult(errorCode);
                    refreshCallback = null;
                } else {
                    LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT, errorCode, null);
                }
                showToast(LoginSDK.mContext.getString(com.ixvotec.liblogingp.R.string.auth_failed));
                break;
            // Any other code is ignored, leaving refreshCallback pending.
            default:

                break;
        }
    }

    /**
     * Not an interface method. It dismisses the dialog that callAppAuth showed but keeps the
     * reference.
     */
    public void onPause() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Refreshing runs a full login. The callback is stored before LoginMgr.loginIn so that
     * onLoginResult can hand it the result. With no current activity the method returns before
     * storing, and the callback is never invoked.
     */
    @Override
    public void refreshToken(RefreshTokenCallback callback) {
        Activity activity = LoginSDK.getActivityRef();
        if (activity == null)
            return;
        this.refreshCallback = callback;
        LoginMgr.getInstance().loginIn(activity, LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT);
    }

    /**
     * Reads TokenKeeper directly, unlike getToken, and does not check expiry. It returns null when
     * there is no stored entry; otherwise the map has exactly the keys openid and accesstoken.
     */
    @Override
    public HashMap<String, String> getWechatLoginedInfo() {
        String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
        TokenKeeper tokenKeeper = TokenKeeper.getInstance();
        TokenKeeper.TokenInfo ti = tokenKeeper.getTokenInfo(LoginSDK.mContext, appId);
        if (ti == null) {
            return null;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("openid", ti.openId);
        map.put("accesstoken", ti.accessToken);
        return map;
    }

    static final class InstanceHolder {
        static final WechatLogin instance = new WechatLogin();
    }
}
