/*
 * Shares content to the WeChat timeline through the IShareWechat listener held by
 * LoginShareHelper. It turns the response code WeChat returns into a native notification,
 * analytics events and a share-data report. shareContent stores the content, registers this object
 * for WeChat responses, dispatches the share and logs the click. The response later arrives in
 * onResponse, which forwards it into onActivityResult. Both result paths read currentContent, so
 * shareContent must run first or those reads throw a NullPointerException.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.Login.EPlatform;
import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.share.IShareRespCallback;
import com.ixvotec.share.IShareWechat;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.share.WXShareContent;

public class WeChatMomentPlatform  extends SharePlatform implements IShareRespCallback{

    /**
     * Set by shareContent and read on the result path to derive the scene, area and function
     * values for reports and event names.
     */
    private ShareContent currentContent;

    public WeChatMomentPlatform(Context context, IShareCallback callback) {
        super(context, EPlatform.WeChat, callback);
        CMLog.d("into WeChatMomentPlatform");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // onResponse passes Activity.RESULT_OK as the request code, so WeChat responses take
            // this case; any other request code is ignored, and the platform is neither
            // unregistered nor finished.
            case Activity.RESULT_OK:
                int uiScene = FBInfocClient.getTabByScene(currentContent.getScene());
                int uiFunction = FBInfocClient.getFunction1();
                int uiArea1 = FBInfocClient.getArea1BySceneAndType(
                        currentContent.getScene(), currentContent.getShareType());
                String sceneString = FBInfocClient.getSceneTypeStr(currentContent.getScene());
                // resultCode holds the WeChat response code here; a value other than 1, 2 or 3
                // matches no case, so nothing is notified, logged or reported, but the platform is
                // still unregistered and finished below.
                switch (resultCode){
                    case 1://发送成功
                        shareResultNotifyJNI(ShareCommons.TYPE_WECHAT_TIMELINE, ShareCommons.RESULT_SUCCESS);
                        logEvent("at_wechat_timeline_success");
                        logEvent("at_wechat_timeline_success" + sceneString);
                        ShareHelper.getInstance().reportShareData(uiScene, uiFunction, uiArea1, 3);
                        break;
                    case 3://发送失败
                        shareResultNotifyJNI(ShareCommons.TYPE_WECHAT_TIMELINE, ShareCommons.RESULT_FAIL);
                        logEvent("at_wechat_timeline_faild");
                        logEvent("at_wechat_timeline_faild" + sceneString);
                        ShareHelper.getInstance().reportShareData(uiScene, uiFunction, uiArea1, 4);
                        break;
                    case 2://发送取消
                        shareResultNotifyJNI(ShareCommons.TYPE_WECHAT_TIMELINE, ShareCommons.RESULT_CANCEL);
                        logEvent("at_wechat_timeline_cancel");
                        logEvent("at_wechat_timeline_cancel" + sceneString);
                        ShareHelper.getInstance().reportShareData(uiScene, uiFunction, uiArea1, 5);
                        break;
                }
                ShareHelper.getInstance().unRegisterActivityResult(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(int errCode) {
        // Reuses the activity-result path: RESULT_OK fills the request-code slot so the outer case
        // matches, and errCode lands in resultCode.
        onActivityResult(Activity.RESULT_OK, errCode, null);
    }

    @Override
    public void shareContent(ShareContent shareContent) {
        CMLog.d("into shareContent");
        this.currentContent = shareContent;
        WXShareContent weChatContent = new WXShareContent();
        weChatContent.setAppKey(LoginSDK.getAppKeysCallback().getWechatAppId());
        weChatContent.setImgPath(shareContent.getImgPath());
        weChatContent.setTargetUrl(shareContent.getTargetUrl());
        weChatContent.setBtIcon(shareContent.getBtIcon());
        weChatContent.setDesc(shareContent.getDesc());
        weChatContent.setTitle(shareContent.getDesc());
        LoginShareHelper loginShareHelper = LoginShareHelper.getInstance();
        // Registered before the share is dispatched so that the response can reach onResponse.
        loginShareHelper.addWechatRespCallback(this);
        IShareWechat shareWechat = loginShareHelper.getShareWechatListener();
        // With no listener set the share is not sent, yet the click events and the report below
        // still run.
        if (shareWechat != null) {
            shareWechat.onShareWechatTimeline(mContext, weChatContent);
        }
        String sceneString = FBInfocClient.getSceneTypeStr(currentContent.getScene());
        logEvent("clk_wechat_timeline");
        // Each click event is logged twice, once plain and once with the scene string appended.
        logEvent("clk_wechat_timeline" + sceneString);
        int uiScene = FBInfocClient.getTabByScene(currentContent.getScene());
        int uiFunction = FBInfocClient.getFunction1();
        int uiArea1 = FBInfocClient.getArea1BySceneAndType(
                currentContent.getScene(), currentContent.getShareType());
        ShareHelper.getInstance().reportShareData(uiScene, uiFunction, uiArea1, 2);

    }



}
