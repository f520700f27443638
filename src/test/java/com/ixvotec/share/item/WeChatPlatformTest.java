/*
 * Robolectric test that a WeChat share started through WeChatPlatform is finished by the reply
 * WeChat delivers to WXEntryActivity.onResp. Each round shares a content item and builds a fresh
 * WXEntryActivity. It then hands that activity a SendMessageToWX.Resp with one errCode and expects
 * two things: the platform's callback gets the mapped result, and a matching PT2_ event is logged.
 */
package com.ixvotec.share.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.bricksnballs.wxapi.WXEntryActivity;
import com.ixvotec.share.ShadowAppEventsLogger;
import com.ixvotec.share.ShareContent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.appevents", shadows = ShadowAppEventsLogger.class)
public class WeChatPlatformTest {

    @Test
    public void wechatAnswersThroughWXEntryActivityReachThePlatformsCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSDK.init(activity, null);
        ShadowAppEventsLogger.clear();
        List<Integer> results = new ArrayList<>();
        // WeChat's errCode -> the platform's result and event
        Object[][] answers = {{BaseResp.ErrCode.ERR_OK, 1, "PT2_at_wechat_success_result"},
                {BaseResp.ErrCode.ERR_USER_CANCEL, 2, "PT2_at_wechat_cancel_result"},
                {BaseResp.ErrCode.ERR_SENT_FAILED, 0, "PT2_at_wechat_faild_result"}};
        // The test never passes the platform and the WXEntryActivity to each other. The check on
        // results therefore proves that onResp's answer reaches the platform that started the
        // share.
        for (Object[] a : answers) {
            ShareContent content = new ShareContent();
            content.setScene(2);
            content.setShareType(6);
            content.setDesc("Desc");
            new WeChatPlatform(activity, results::add).shareContent(content);
            // The click event is logged by shareContent itself, before any reply arrives.
            assertTrue(ShadowAppEventsLogger.names.contains("PT2_clk_wechat_result"));

            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = (Integer) a[0];
            Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);

            assertTrue(ShadowAppEventsLogger.names.contains(a[2]));
        }
        // There is one result per round, in round order: ERR_OK gives 1, user cancel gives 2, and
        // send failure gives 0.
        assertEquals(Arrays.asList(1, 2, 0), results);
    }
}
