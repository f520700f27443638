/*
 * Robolectric tests for ShareCommons.getShareUrl, which chooses a link from the share type, the
 * scene and the static content type sShareContentType. Each test sets that field first, because
 * its value carries over between tests. The expected URLs come from three sources: the LINK_URL
 * constant, a fixed transfer page, and an H5 page. The H5 page is either read from preferences or
 * built from RESULT_SHARE_H5_URL plus the current share UUID.
 */
package com.ixvotec.share;

import static com.ixvotec.share.ShareCommons.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvotec.loginUtil.BaseSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.appevents", shadows = ShadowAppEventsLogger.class)
public class ShareCommonsTest {
    /**
     * Expected link for the non-Facebook types on picture scenes and for most types on the setting
     * page.
     */
    private static final String TRANSFER = "http://s.p2.sharehost.example/transfer.html";

    @Test
    public void pictureContentOnMainAndResultPagesLinksByShareType() {
        sShareContentType = SHARE_CONTENT_TYPE_PICTURE;
        for (int scene : new int[]{SCENE_MAIN_PAGE, SCENE_RESULT_PAGE}) {
            assertEquals(LINK_URL, getShareUrl(TYPE_FB_TIMELINE, scene));
            assertEquals(LINK_URL, getShareUrl(TYPE_FB_MESSENGER, scene));
            for (int type : new int[]{TYPE_TWITTER_SHARE, TYPE_SYSTEM_SHARE, TYPE_WECHAT, TYPE_WECHAT_TIMELINE}) {
                assertEquals(TRANSFER, getShareUrl(type, scene));
            }
            // For picture content these types have no link and return null.
            for (int type : new int[]{TYPE_FB_INVITE, TYPE_SINA, TYPE_FB_GAME_REQUEST, TYPE_QQ, TYPE_QQZONE, TYPE_INSTAGRAM_SHARE}) {
                assertNull(getShareUrl(type, scene));
            }
        }
    }

    @Test
    public void h5ContentTakesTheStoredPageElseTheSharePageWithTheShareUuid() {
        // BaseSharePreference needs initialising before the stored H5 page can be written or read.
        BaseSharePreference.init(RuntimeEnvironment.getApplication());
        sShareContentType = SHARE_CONTENT_TYPE_H5_PICTURE;
        BaseSharePreference.setString("key_share_h5_url", "https://h5.example/page");
        // The stored page is used even for TYPE_SINA, which gets null for plain picture content.
        assertEquals("https://h5.example/page", getShareUrl(TYPE_SINA, SCENE_RESULT_PAGE));

        BaseSharePreference.removeKey("key_share_h5_url");
        sShareContentType = SHARE_CONTENT_TYPE_H5;
        String url = getShareUrl(TYPE_WECHAT, SCENE_MAIN_PAGE);
        assertEquals(RESULT_SHARE_H5_URL + "?uuid=" + getCurrentShareUUID(), url);
        // Without a new UUID, repeated calls give the same URL. generateNewShareUUID replaces
        // sUUID, and later links use the new value.
        assertEquals(url, getShareUrl(TYPE_QQ, SCENE_MAIN_PAGE));
        generateNewShareUUID();
        assertEquals(RESULT_SHARE_H5_URL + "?uuid=" + sUUID, getShareUrl(TYPE_QQ, SCENE_MAIN_PAGE));
    }

    @Test
    public void settingPageIgnoresTheContentTypeAndOtherScenesOrContentGetNoLink() {
        for (int contentType : new int[]{SHARE_CONTENT_TYPE_H5, SHARE_CONTENT_TYPE_RED_PACKAGE}) {
            sShareContentType = contentType;
            for (int type : new int[]{TYPE_FB_MESSENGER, TYPE_FB_INVITE, TYPE_FB_GAME_REQUEST, TYPE_SYSTEM_SHARE,
                    TYPE_WECHAT, TYPE_WECHAT_TIMELINE}) {
                assertEquals(TRANSFER, getShareUrl(type, SCENE_SETTING_PAGE));
            }
            assertNull(getShareUrl(TYPE_FB_TIMELINE, SCENE_SETTING_PAGE));
            // A scene of 0 matches no case and gives null whatever the content type.
            assertNull(getShareUrl(TYPE_WECHAT, 0));
        }
        // After the loop the content type is still SHARE_CONTENT_TYPE_RED_PACKAGE, which gets no
        // link on the main page.
        assertNull(getShareUrl(TYPE_FB_TIMELINE, SCENE_MAIN_PAGE));
    }
}
