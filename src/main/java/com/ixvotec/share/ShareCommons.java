/*
 * Holds share constants (channel codes, scene codes, content-type codes and result codes) plus
 * static state used by every caller: the current share content type, the result scene and a
 * per-share UUID. getShareUrl picks a target link from the channel, the scene and the static
 * sShareContentType, so that field must be set before a URL is requested. The UUID is created
 * lazily on first use and replaced only by generateNewShareUUID. ShareContent.setShareTypeAndScene
 * calls getShareUrl to fill its targetUrl.
 */
package com.ixvotec.share;

import android.text.TextUtils;

import com.ixvotec.loginUtil.BaseSharePreference;
import com.ixvotec.loginUtil.CMLog;

import java.util.UUID;

public class ShareCommons {
    /**
     * Channel codes passed as the type argument of getShareUrl; each value from 1 to 12 is
     * distinct.
     */
    public static final int TYPE_FB_INVITE = 1;
    public static final int TYPE_FB_TIMELINE = 2;
    public static final int TYPE_FB_MESSENGER = 3;
    public static final int TYPE_TWITTER_SHARE = 4;
    public static final int TYPE_SYSTEM_SHARE = 5;
    public static final int TYPE_WECHAT = 6;
    public static final int TYPE_WECHAT_TIMELINE = 7;
    public static final int TYPE_SINA = 8;
    public static final int TYPE_FB_GAME_REQUEST = 9;
    public static final int TYPE_QQ = 10;
    public static final int TYPE_QQZONE = 11;
    public static final int TYPE_INSTAGRAM_SHARE = 12;

    /**
     * Scene codes; getShareUrl treats the main and result pages alike and gives the settings page
     * its own channel list.
     */
    public static final int SCENE_MAIN_PAGE = 1;
    public static final int SCENE_RESULT_PAGE = 2;
    public static final int SCENE_SETTING_PAGE = 3;

    public static final String LINK_URL = "https://fb.me/APP_LINK_ID";

    public final static int SHARE_CONTENT_INVITE = 2;
    public static final String INVITE_PREVIEW_IMAGE_URL = "http://board.sharehost.example/beta/tmp/006.jpg";
    public static final String MESSENGER_PREVIEW_IMAGE_URL = "http://board.sharehost.example/beta/tmp/005.png";
    public static final String PREVIEW_IMAGE_URL_RESULT_PICTURE_SHARE_CONTENT_DEFAULT = "http://board.sharehost.example/beta/tmp/005.jpg";

    /**
     * 分享内容类型： 0——>html
     */
    public final static int SHARE_CONTENT_TYPE_H5 = 0;
    /**
     * 分享内容类型： 1——>picture
     */
    public final static int SHARE_CONTENT_TYPE_PICTURE = 1;
    /**
     * 分享内容类型： 3——>H5 picture
     */
    public final static int SHARE_CONTENT_TYPE_H5_PICTURE = 3;
    /**
     * 分享内容类型： 4——>red package
     */
    public final static int SHARE_CONTENT_TYPE_RED_PACKAGE = 4;

    /**
     * 结果页视乎类型：1——>包含普通音乐色块的结果页
     */
    public static final int RESULT_SHARE_SCENE_NORMAL_MUSIC = 1;

    /**
     * 结果页视乎类型：2——>包含彩蛋色块的结果页
     */
    public static final int RESULT_SHARE_SCENE_CHRISTMAS_COPY = 2;

    public static final String RESULT_SHARE_PICTURE_H5_URL = "http://s.p2.sharehost.example/transfer.html";
    public static final String RESULT_SHARE_H5_URL = "http://p2.sharehost.example/statics/share.html";
    public static final String SHARE_HOST_URL = "http://p2.sharehost.example/shares";
    public static final String HOSTNAME = "p2.sharehost.example";
    public static final String DEFUALT_BACKUP_IP = "203.0.113.10";
    public static final String BASE_BACKUP_IP = "";
    public static int sResultShareScene;
    /**
     * The default of 0 equals SHARE_CONTENT_TYPE_H5, so getShareUrl takes the H5 branch until this
     * is assigned.
     */
    public static int sShareContentType;

    public final static int RESULT_SUCCESS = 1;
    public final static int RESULT_FAIL = 0;
    public final static int RESULT_CANCEL = 2;

    /**
     * Appended to the default H5 share link; it stays null until generated.
     */
    public static String sUUID;

    static {
        CMLog.debug("deep_link", "BASE_BACKUP_IP:" + BASE_BACKUP_IP);
    }

    /**
     * Later H5-branch calls to getShareUrl build their fallback link with this new value.
     */
    public static void generateNewShareUUID() {
        sUUID = UUID.randomUUID().toString();
        CMLog.debug("deep_link", "generateNewShareUUID   sUUID:" + sUUID);
    }

    /**
     * Generates a UUID only when none is held, so repeated calls return the same value until
     * generateNewShareUUID runs.
     */
    public static String getCurrentShareUUID() {
        if (TextUtils.isEmpty(sUUID)) {
            generateNewShareUUID();
        }
        return sUUID;
    }

    public static int getSceneTypeOfResultPage() {
        return SCENE_RESULT_PAGE;
    }


    /**
     * Returns null when the scene, channel and content type give no link. For example, picture
     * content with TYPE_FB_TIMELINE yields LINK_URL, while TYPE_QQ yields null.
     */
    public static String getShareUrl(int type, int sceneType) {
        String gpUrl = "http://s.p2.sharehost.example/transfer.html";
        if (sceneType == SCENE_MAIN_PAGE || sceneType == SCENE_RESULT_PAGE) {
            if (SHARE_CONTENT_TYPE_PICTURE == sShareContentType) {
                switch (type) {
                    case TYPE_FB_TIMELINE:
                    case TYPE_FB_MESSENGER:
                        gpUrl = LINK_URL;
                        break;
                    case TYPE_TWITTER_SHARE:
                    case TYPE_SYSTEM_SHARE:
                    case TYPE_WECHAT:
                    case TYPE_WECHAT_TIMELINE:
                        // keep the picture transfer page
                        break;
                    // Covers every other channel, such as invite, game request, Sina, QQ, QQ zone
                    // and Instagram.
                    default:
                        gpUrl = null;
                        break;
                }
            } else if (SHARE_CONTENT_TYPE_H5 == sShareContentType || SHARE_CONTENT_TYPE_H5_PICTURE == sShareContentType) {
                // A stored URL takes priority. A missing or empty value falls through to the built
                // default below.
                gpUrl = BaseSharePreference.getString("key_share_h5_url", "");
                if (TextUtils.isEmpty(gpUrl)) {
                    // For example, H5 content on the result page with no stored URL gives
                    // RESULT_SHARE_H5_URL followed by "?uuid=" and the current UUID.
                    gpUrl = RESULT_SHARE_H5_URL + "?uuid=" + getCurrentShareUUID();
                }
            } else {
                // Red-package content (4) and any unlisted content type get no link.
                gpUrl = null;
            }
        } else if (sceneType == SCENE_SETTING_PAGE) {
            // On the settings page the content type is ignored, and only these six channels
            // receive the transfer page.
            if (type == TYPE_FB_MESSENGER || type == TYPE_FB_INVITE || type == TYPE_FB_GAME_REQUEST || type == TYPE_SYSTEM_SHARE || type == TYPE_WECHAT || type == TYPE_WECHAT_TIMELINE) {
                gpUrl = "http://s.p2.sharehost.example/transfer.html";
            } else {
                gpUrl = null;
            }
        } else {
            // Any scene code outside 1 to 3 gets no link.
            gpUrl = null;
        }
        CMLog.debug("deep_link", "gpUrl:" + gpUrl + "  type:" + type + "  sceneType:" + sceneType);
        return gpUrl;
    }
}
