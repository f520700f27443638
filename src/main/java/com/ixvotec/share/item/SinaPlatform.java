/*
 * Shares content to Sina Weibo through the IShareSina handler held by LoginShareHelper and judges
 * the outcome from timing alone, since the result comes back only as an activity result.
 * shareContent stores the content and the send time, and onActivityResult later reads both, so it
 * must run after shareContent. Each step reports share data to ShareHelper with scene, area and
 * function values that FBInfocClient derives from the stored content. The result step also
 * notifies the native layer, unregisters from ShareHelper and finishes.
 */
package com.ixvotec.share.item;

import android.content.Context;
import android.content.Intent;

import com.ixvotec.Login.EPlatform;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.share.IShareSina;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.share.WXShareContent;

public class SinaPlatform extends SharePlatform {

    // A return later than this after sharing counts as a completed share
    public static final int VALID_SYSTEM_SHARE_INTERVAL = 500 * 8;
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String APP_SECRET = "YOUR_WEIBO_APP_SECRET";
    public static final String CALLBACK_ACTION =
            "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

    private ShareContent currentContent;
    /**
     * Wall-clock milliseconds, set only when shareToSina was actually called; onActivityResult
     * compares the current time against it.
     */
    private long lastShareTime;

    public SinaPlatform(Context context, IShareCallback callback) {
        super(context, EPlatform.SinaWeiBo, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 765 is handled; any other code leaves the platform registered and
            // not finished.
            case 765:
                int uiScene = FBInfocClient.getTabByScene(currentContent.getScene());
                int uiArea1 = FBInfocClient.getArea1BySceneAndType(
                        currentContent.getScene(), currentContent.getShareType());
                int uiFunction = FBInfocClient.getFunction1();
                // Example: a return 2500 ms after sharing gives 2500, which is not above 4000, so
                // the cancel branch runs; a return after 6000 ms takes the success branch.
                if (System.currentTimeMillis() - lastShareTime > VALID_SYSTEM_SHARE_INTERVAL) {
                    shareResultNotifyJNI(ShareCommons.TYPE_SINA, ShareCommons.RESULT_SUCCESS);
                    ShareHelper.getInstance().
                            reportShareData(uiScene, uiFunction, uiArea1, 3);
                } else {
                    shareResultNotifyJNI(ShareCommons.TYPE_SINA, ShareCommons.RESULT_CANCEL);
                    ShareHelper.getInstance().
                            reportShareData(uiScene, uiFunction, uiArea1, 4);
                }
                ShareHelper.getInstance().unRegisterActivityResult(this);
                finish();
                break;
        }
    }

    @Override
    public void shareContent(ShareContent shareContent) {
        this.currentContent = shareContent;
        IShareSina shareSina = LoginShareHelper.getInstance().getShareSina();
        if (shareSina != null) {
            // Only description, target URL, icon and image path are copied into the WXShareContent
            // given to the Sina handler; no title or app key is set.
            WXShareContent sinaContent = new WXShareContent();
            sinaContent.setDesc(shareContent.getDesc());
            sinaContent.setTargetUrl(shareContent.getTargetUrl());
            sinaContent.setBtIcon(shareContent.getBtIcon());
            sinaContent.setImgPath(shareContent.getImgPath());
            shareSina.shareToSina(mContext, sinaContent);
            lastShareTime = System.currentTimeMillis();
        }
        // The report runs even when no Sina handler is set and nothing was sent.
        int uiScene = FBInfocClient.getTabByScene(currentContent.getScene());
        int uiArea1 = FBInfocClient.getArea1BySceneAndType(
                currentContent.getScene(), currentContent.getShareType());
        int uiFunction = FBInfocClient.getFunction1();
        ShareHelper.getInstance().
                reportShareData(uiScene, uiFunction, uiArea1, 2);
    }

}
