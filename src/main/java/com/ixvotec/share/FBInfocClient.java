/*
 * Sends Facebook app events through one lazily created AppEventsLogger, and maps share types, page
 * scenes and the current share content type to numeric codes and suffix strings. getInst builds
 * the instance on first use: it initializes the Facebook SDK with LoginSDK.mContext and creates
 * the logger, so that context must be set before the first call. Most events pass through
 * logEvent, which adds the "PT2_" prefix. The reportActive overloads send an already prefixed name
 * straight to the logger. getFunction1 reads the static ShareCommons.sShareContentType, which it
 * shares with the rest of the share code.
 */
package com.ixvotec.share;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Locale;

/**
 * @Description Facebook参数上报
 */
public class FBInfocClient {
    // 点击事件
    public static final String EVENT_CLICK_WECHAT_SHARE = "clk_wechat";
    public static final String EVENT_CLICK_SINA_SHARE = "clk_sina";
    public static final String EVENT_CLICK_FB_TIMELINE = "clk_fb_timeline";
    public static final String EVENT_CLICK_FB_MESSENGER = "clk_fb_messenger";
    public static final String EVENT_CLICK_FB_INVITE = "clk_fb_invite";
    public static final String EVENT_CLICK_FB_GAME_REQ = "clk_fb_game_req";
    public static final String EVENT_CLICK_WECHAT_TIMELINE_SHARE = "clk_wechat_timeline";
    public static final String EVENT_CLICK_TWITTER_SHARE = "clk_twitter_share";
    public static final String EVENT_CLICK_SHARE_BTN_AT_h5_PAGE = "clk_share_btn_h5_pg";
    public static final String EVENT_CLICK_SHARE_BTN_AT_RESULT_PAGE = "clk_share_btn_result_pg";
    public static final String EVENT_CLICK_CHRISTMAS_CARD_PAGE = "clk_chr_cd_share_btn";
    public static final String EVENT_CLICK_CHANGE_CD_FRONT_COVER = "clk_change_cd_cover";
    public static final String EVENT_CLICK_PUSH = "clk_push_ntfy";
    public static final String EVENT_ACTION_SINA_FAILD = "at_sina_faild";
    public static final String EVENT_ACTION_SINA_SUCCESS = "at_sina_success";
    public static final String EVENT_ACTION_SINA_CANCEL = "at_sina_cancel";
    public static final String EVENT_ACTION_WECHAT_FAILD = "at_wechat_faild";
    public static final String EVENT_ACTION_WECHAT_SUCCESS = "at_wechat_success";
    public static final String EVENT_ACTION_WECHAT_CANCEL = "at_wechat_cancel";
    public static final String EVENT_ACTION_WECHAT_TIMELINE_FAILD = "at_wechat_timeline_faild";
    public static final String EVENT_ACTION_WECHAT_TIMELINE_SUCCESS = "at_wechat_timeline_success";
    public static final String EVENT_ACTION_WECHAT_TIMELINE_CANCEL = "at_wechat_timeline_cancel";
    /**
     * Each name here is sent with the "PT2_" prefix when passed to logEvent, so this one reaches
     * Facebook as "PT2_at_fb_timeline_faild".
     */
    public static final String EVENT_ACTION_FB_TIMELINE_FAILD = "at_fb_timeline_faild";
    public static final String EVENT_ACTION_FB_TIMELINE_REQUEST = "at_fb_timeline_req";
    public static final String EVENT_ACTION_FB_TIMELINE_SUCCESS = "at_fb_timeline_success";
    public static final String EVENT_ACTION_FB_TIMELINE_CANCEL = "at_fb_timeline_cancel";
    public static final String EVENT_ACTION_FB_MESSENGER_FAILD = "at_fb_messenger_faild";
    public static final String EVENT_ACTION_FB_MESSENGER_REQUEST = "at_fb_messenger_req";
    public static final String EVENT_ACTION_FB_MESSENGER_SUCCESS = "at_fb_messenger_success";
    public static final String EVENT_ACTION_FB_MESSENGER_CANCEL = "at_fb_messenger_cancel";
    public static final String EVENT_ACTION_FB_INVITE_FAILD = "at_fb_invite_faild";
    public static final String EVENT_ACTION_FB_INVITE_REQUEST = "at_fb_invite_req";
    public static final String EVENT_ACTION_FB_INVITE_SUCCESS = "at_fb_invite_success";
    public static final String EVENT_ACTION_FB_INVITE_CANCEL = "at_fb_invite_cancel";
    public static final String EVENT_ACTION_FB_GAME_REQ_FAILD = "at_fb_game_req_faild";
    public static final String EVENT_ACTION_FB_GAME_REQ_SUCCESS = "at_fb_game_req_success";
    public static final String EVENT_ACTION_FB_GAME_REQ_CANCEL = "at_fb_game_req_cancel";
    public static final String EVENT_ACTION_TWITTER_SHARE_FAILD = "at_twitter_share_faild";
    public static final String EVENT_ACTION_TWITTER_SHARE_SUCCESS = "at_twitter_share_success";
    /**
     * These three names cover screen and service activation through logEvent, but the reportActive
     * methods below log a separate "PT2_active" event instead of using them.
     */
    public static final String EVENT_ACTION_SHARE_ACTIVE = "active_share_activity";
    public static final String EVENT_ACTION_MAIN_ACTIVE = "active_main";
    public static final String EVENT_ACTION_SERVICE_ACTIVE = "active_service";
    public static final String EVENT_GAME_LEVEL = "game_level";

    public static final String EVENT_CLICK_SYSTEM_SHARE = "clk_system_share";
    public static final String EVENT_ACTION_SYSTEM_SHARE_VALID = "at_sys_share_valid";
    public static final String EVENT_ACTION_SYSTEM_SHARE_INVALID = "at_sys_share_invalid";

    public static final String EVENT_CLICK_ITGR_SHARE = "clk_itgr_share";

    public static final String EVENT_ACTION_UPLOAD_IMAGE_FINISH_WHEN_CLICK_SHARE = "at_upload_img_finish";
    public static final String EVENT_ACTION_UPLOAD_IMAGE_NOT_FINISH_WHEN_CLICK_SHARE = "at_upload_img_not_finish";

    public static final String EVENT_CLICK_QUIT_CHANGE_CD_FRONT_COVER = "clk_quit_chg_cd_cover_pg";
    public static final String EVENT_CLICK_CHANGE_CD_FRONT_COVER_FROM_GALLERY = "clk_Gallery";
    public static final String EVENT_CLICK_CHANGE_CD_FRONT_COVER_FROM_IMAGE_CAPTURE = "clk_camera";

    /**
     * getSceneTypeStr returns these suffixes for the matching ShareCommons scene ids, each
     * starting with an underscore.
     */
    public static final String SCENE_MAIN_PAGE = "_main";
    public static final String SCENE_RESULT_PAGE = "_result";
    public static final String SCENE_SETTING_PAGE = "_setting";

    /**
     * 获取Area1
     * @param sceneType 场景类型
     * @param type 类型
     * @return Area1
     */
    public static int getArea1BySceneAndType(int sceneType, int type) {
        // The sceneType argument is only logged and never changes the result. Types 1, 2 and 9 share
        // 7001, and any unlisted type returns 0.
        int area1 = 0;
        switch (type) {
            case ShareCommons.TYPE_FB_INVITE:
            case ShareCommons.TYPE_FB_TIMELINE:
            case ShareCommons.TYPE_FB_GAME_REQUEST:
                area1 = 7001;
                break;
            case ShareCommons.TYPE_FB_MESSENGER:
                area1 = 7002;
                break;
            case ShareCommons.TYPE_TWITTER_SHARE:
                area1 = 7003;
                break;
            case ShareCommons.TYPE_SYSTEM_SHARE:
                area1 = 7004;
                break;
            case ShareCommons.TYPE_WECHAT:
                area1 = 7006;
                break;
            case ShareCommons.TYPE_WECHAT_TIMELINE:
                area1 = 7007;
                break;
            case ShareCommons.TYPE_QQ:
                area1 = 7009;
                break;
            case ShareCommons.TYPE_QQZONE:
                area1 = 7008;
                break;
            default:
                break;
        }
        // The debug line is the only place that sceneType is used here, so two calls that differ
        // only in scene look the same to the caller.
        CMLog.debug("deep_link", "area1:" + area1 + "  type:" + type + "  sceneType:" + sceneType);

        return area1;
    }

    /**
     * 获取Function1
     * @return Function1
     */
    public static int getFunction1() {
        int function1 = 0;
        // The result comes from the static content type last stored in ShareCommons, not from an
        // argument, so it changes whenever other code resets that field. Both H5 variants map to
        // 6300, and an unlisted type gives 0.
        switch (ShareCommons.sShareContentType) {
            case ShareCommons.SHARE_CONTENT_TYPE_H5:
            case ShareCommons.SHARE_CONTENT_TYPE_H5_PICTURE:
                function1 = 6300;
                break;
            case ShareCommons.SHARE_CONTENT_INVITE:
                function1 = 6100;
                break;
            case ShareCommons.SHARE_CONTENT_TYPE_PICTURE:
                function1 = 6200;
                break;
            case ShareCommons.SHARE_CONTENT_TYPE_RED_PACKAGE:
                function1 = 6356;
                break;
            default:
                break;
        }
        return function1;
    }

    /**
     * 获取scene1对应的字段值
     * @param scene scene1
     * @return 字段值
     */
    public static int getTabByScene(int scene) {
        int tab = 0;
        // There is no default branch, so an unlisted scene leaves tab at 0. For example,
        // SCENE_RESULT_PAGE gives 300.
        switch (scene) {
            case ShareCommons.SCENE_MAIN_PAGE:
                tab = 200;
                break;
            case ShareCommons.SCENE_RESULT_PAGE:
                tab = 300;
                break;
            case ShareCommons.SCENE_SETTING_PAGE:
                tab = 500;
                break;
        }
        return tab;
    }

    public static String getSceneTypeStr(int scene) {
        // An unknown scene returns an empty string rather than null, so a caller that appends the
        // suffix to an event name adds nothing.
        String sceneTypeStr = "";
        switch (scene) {
            case ShareCommons.SCENE_MAIN_PAGE:// 主界面
                sceneTypeStr = FBInfocClient.SCENE_MAIN_PAGE;
                break;
            case ShareCommons.SCENE_RESULT_PAGE:// 结果页
                sceneTypeStr = FBInfocClient.SCENE_RESULT_PAGE;
                break;
            case ShareCommons.SCENE_SETTING_PAGE://设置
                sceneTypeStr = FBInfocClient.SCENE_SETTING_PAGE;
                break;
        }
        return sceneTypeStr;
    }

    /**
     * The JVM initializes InstanceHolder only on the first getInst call. Class initialization runs
     * once, even across threads, so the client is built lazily and only once.
     */
    private static class InstanceHolder {
        private static FBInfocClient instance = new FBInfocClient();
    }

    public static FBInfocClient getInst() {
        return InstanceHolder.instance;
    }

    /**
     * The SDK is initialized before the logger is created, and both use LoginSDK.mContext, which
     * must already be non-null when getInst is first called.
     */
    private FBInfocClient() {
        FacebookSdk.sdkInitialize(LoginSDK.mContext);
        logger = AppEventsLogger.newLogger(LoginSDK.mContext);
    }

    /**
     * Instance field initializers run before the constructor body, whatever their position in the
     * source, so this null assignment happens first and the constructor's assignment stands.
     */
    private AppEventsLogger logger = null;

    /**
     * Every logging method in this class reaches Facebook through this getter rather than the
     * field.
     */
    public AppEventsLogger getAppEventsLogger() {
        return logger;
    }

    /**
     * These names also go through logEvent, so the first is sent as "PT2_complete_registration".
     */
    public static final String EVENT_ACTION_COMPLETE_REGISTRATION = "complete_registration";
    public static final String EVENT_ACTION_LOGIN_STATE = "login_state";
    public static final String EVENT_ACTION_VIP_USER_STATE = "vip_user_state";
    public static final String EVENT_ACTION_APP_LAUNCH_LANGUAGE = "app_Launch_Lan";
    public static final String EVENT_RECEIVED_PUSH = "got_push_ntfy";

    public void completeRegistration() {
        Bundle params = new Bundle();
        // The Android ID is sent as custom_id. It is fetched again for the debug line below, so
        // the two calls produce two separate lookups.
        params.putString("custom_id", Commons.getAndroidID(LoginSDK.mContext));
        CMLog.debug("GCMDemo", "completeRegistration" +
                "  custom_id:" + Commons.getAndroidID(LoginSDK.mContext));


        logEvent(EVENT_ACTION_COMPLETE_REGISTRATION, params);
    }

    public void logEvent(String event) {
        logEvent(event, null);
    }

    public void logEvent(String event, Bundle parameters) {
        // A null or empty event name is dropped with no log and no error. The one-argument
        // overload passes null parameters, and those go to the logger as null.
        if (TextUtils.isEmpty(event) == false) {
            // Prefixing gives, for example, "clk_wechat" → "PT2_clk_wechat". The debug line
            // reports its length, 14.
            String eventStr = "PT2_" + event;
            CMLog.debug("logEvent", "FBInfocClient.logEvent event:" + eventStr +
                    "              eventStr.length():" + eventStr.length() +
                    "  parameters:" + ((parameters == null) ? null : parameters.toString()));

            getAppEventsLogger().logEvent(eventStr, parameters);

        }
    }

    /**
     * 上报页面启动事件
     */
    public void logAppLaunchEvent() {
        // The default locale is read on every call, so a language change while the process runs
        // shows up in the next launch event.
        Locale locale = Locale.getDefault();
        String sLanguageAndCountry;
        String language = locale.getLanguage(); // 2-letter ISO 639-1 language code in lower case, or three-letter language code, or an empty string if none is defined
        // With no language defined, the method returns without logging any launch event at all.
        if (TextUtils.isEmpty(language)) {
            return;
        }
        String country = locale.getCountry(); // 2-letter ISO 3166-1 alpha-2 country code in upper case, or a UN M.49 numeric-3 area code, or an empty string if none is defined
        // The value becomes "language-country", for example "en" and "US" → "en-US". With no
        // country it is the language alone, for example "en".
        if (TextUtils.isEmpty(country)) {
            sLanguageAndCountry = language;
        } else {
            // Formatting with Locale.US keeps the separator and the text the same whatever the
            // default locale is.
            sLanguageAndCountry = String.format(Locale.US, "%s-%s", language, country);
        }

        Bundle appLaunchParam = new Bundle();
        appLaunchParam.putString("locale", sLanguageAndCountry);
        // app_version is the version code that Commons looks up for this app's own package name.
        appLaunchParam.putInt("app_version",
                Commons.getVersionCode(LoginSDK.mContext, LoginSDK.mContext.getPackageName()));

        logEvent(EVENT_ACTION_APP_LAUNCH_LANGUAGE, appLaunchParam);

        // The debug output comes after the event is handed to the logger and shows the whole
        // bundle.
        CMLog.debug("GCMDemo", "logAppLaunchEvent" +
                "  locale:" + appLaunchParam.toString());
    }

    /**
     * 上报Activity启动事件，主要上报Activity页面
     * @param activity 对应Activity
     */
    public void reportActive(Activity activity) {
        // A null activity is ignored. The page value is the simple class name, so two activities
        // with the same simple name in different packages cannot be told apart.
        if (activity != null) {
            Bundle parameters = new Bundle();
            parameters.putString("page", activity.getClass().getSimpleName());
            // This bypasses logEvent, so the name is already prefixed and is not prefixed again,
            // and no debug line is written.
            getAppEventsLogger().logEvent("PT2_active", parameters);
        }
    }

    /**
     * This is the same as the Activity overload, with the same "PT2_active" event. Services and
     * activities are told apart only by the page class name.
     */
    public void reportActive(Service service) {
        if (service != null) {
            Bundle parameters = new Bundle();
            parameters.putString("page", service.getClass().getSimpleName());
            getAppEventsLogger().logEvent("PT2_active", parameters);
        }
    }
}
