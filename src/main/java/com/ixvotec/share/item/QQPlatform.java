/*
 * Shares to QQ through the IShareQQ listener held by LoginShareHelper, and maps its response codes
 * to a share callback and analytics reports. shareContent registers this object for responses,
 * copies the content into a WXShareContent and calls shareToQQ. The listener's reply reaches
 * onResponse, which reuses onActivityResult with RESULT_OK as the request code to mark it as an
 * SDK response. Other activity results are forwarded to the listener.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.Login.EPlatform;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.share.IShareQQ;
import com.ixvotec.share.IShareRespCallback;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.share.WXShareContent;

public class QQPlatform extends SharePlatform implements IShareRespCallback {

	private ShareContent shareContent = null;

    public QQPlatform(Context context,IShareCallback shareCallback) {
        super(context, EPlatform.QQ, shareCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CMLog.d("QQPlatform onActivityResult " + requestCode + "..." + resultCode);
        // RESULT_OK (-1) is the marker that onResponse passes, so this branch handles QQ
        // responses. shareContent must have run first, because the field is read without a null
        // check.
        if (requestCode == Activity.RESULT_OK) {
        	int tabId= FBInfocClient.getTabByScene(shareContent.getScene());
			int areaCode = FBInfocClient.getArea1BySceneAndType(shareContent.getScene(),shareContent.getShareType());
			int function1 = FBInfocClient.getFunction1();
        	// Code 1 notifies success and reports 3, code 2 notifies cancel and reports 5, and
        	// code 3 notifies failure and reports 4. Any other code sends nothing but still
        	// unregisters and finishes.
        	switch (resultCode) {
            case 1: //分享成功
            	shareResultNotifyJNI(ShareCommons.TYPE_QQ, ShareCommons.RESULT_SUCCESS);			
            	ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 3);
                break;
            case 2:
            	shareResultNotifyJNI(ShareCommons.TYPE_QQ, ShareCommons.RESULT_CANCEL);
            	ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 5);
            	break;
            case 3:  //分享取消
            	shareResultNotifyJNI(ShareCommons.TYPE_QQ, ShareCommons.RESULT_FAIL);	
            	ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 4);
        	}
            ShareHelper.getInstance().unRegisterActivityResult(this);
            this.finish();
        } else {
            IShareQQ shareQQListener = LoginShareHelper.getInstance().getShareQQListener();
            if (shareQQListener != null) {
                shareQQListener.onActivityResultForShare(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResponse(int errCode) {
        onActivityResult(Activity.RESULT_OK, errCode, null);
    }

	@Override
	public void shareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
		IShareQQ shareQQListener = LoginShareHelper.getInstance().getShareQQListener();
		// Without a listener nothing is sent and no response will arrive, yet the open report
		// below still goes out.
		if (shareQQListener != null) {
            LoginShareHelper.getInstance().addIShareRespCallback(this);
            // mContext must be an Activity or this cast throws.
            Activity fromActivity = (Activity) mContext;
            WXShareContent wxShareContent = new WXShareContent();
            wxShareContent.setTargetUrl(shareContent.getTargetUrl());    //分享目标地址
            wxShareContent.setTitle(shareContent.getTitle());  ///默认分享标题
            wxShareContent.setDesc(shareContent.getDesc());       ///默认分享内容
            wxShareContent.setBtIcon(shareContent.getBtIcon());  //缩略图
            // The image URL is fixed regardless of shareContent; only the thumbnail comes from
            // it.
            wxShareContent.setImageUrl("http://dl.share-assets.example/static/res/6d/0a/share2.jpg");
            shareQQListener.shareToQQ(fromActivity, wxShareContent);
        }
		
		int tabId= FBInfocClient.getTabByScene(this.shareContent.getScene());
		int areaCode = FBInfocClient.getArea1BySceneAndType(this.shareContent.getScene(),this.shareContent.getShareType());
		int function1 = FBInfocClient.getFunction1();

		//上报分享打开
		ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 2);
	}

}
