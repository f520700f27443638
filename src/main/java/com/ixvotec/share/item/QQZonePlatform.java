/*
 * Shares to QQ Zone through the IShareQQ listener and converts its response codes into a share
 * callback and analytics reports. shareContent registers this object with LoginShareHelper, builds
 * a WXShareContent with a fixed image URL and calls shareToQzone. onResponse feeds the reply into
 * onActivityResult with RESULT_OK as the request code, and other activity results go to the
 * listener's onActivityResultForShare.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.Login.EPlatform;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.share.IShareQQ;
import com.ixvotec.share.IShareRespCallback;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.share.WXShareContent;

public class QQZonePlatform extends SharePlatform implements IShareRespCallback {

	/**
	 * Set by shareContent and read by onActivityResult, which therefore needs shareContent to have
	 * been called first.
	 */
	private ShareContent shareContent = null;
	
    public QQZonePlatform(Context context,IShareCallback shareCallback) {
        super(context, EPlatform.QQ, shareCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the RESULT_OK request code that onResponse supplies is handled as a QQ Zone
        // response.
        if (requestCode == Activity.RESULT_OK) {
        	int tabId= FBInfocClient.getTabByScene(shareContent.getScene());
			int areaCode = FBInfocClient.getArea1BySceneAndType(shareContent.getScene(),shareContent.getShareType());
			int function1 = FBInfocClient.getFunction1();

        	// Code 1 notifies success and reports 3, code 2 notifies cancel and reports 5, and
        	// code 3 notifies failure and reports 4. Other codes skip both steps, but the object
        	// is still unregistered and the host finished.
        	switch (resultCode) {
            case 1: //分享成功
            	shareResultNotifyJNI(ShareCommons.TYPE_QQZONE, ShareCommons.RESULT_SUCCESS);			
            	ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 3);
                break;
            case 2:
            	shareResultNotifyJNI(ShareCommons.TYPE_QQZONE, ShareCommons.RESULT_CANCEL);
            	ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 5);
            	break;
            case 3:  //分享取消
            	shareResultNotifyJNI(ShareCommons.TYPE_QQZONE, ShareCommons.RESULT_FAIL);	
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
        // errCode becomes the result code, so only the values 1 to 3 produce a callback.
        onActivityResult(Activity.RESULT_OK, errCode, null);
    }

	@Override
	public void shareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
		IShareQQ shareQQListener = LoginShareHelper.getInstance().getShareQQListener();
		// With no listener the share is skipped, but report 2 is still sent below.
		if (shareQQListener != null) {
            LoginShareHelper.getInstance().addIShareRespCallback(this);
            Activity fromActivity = (Activity) mContext;
            WXShareContent wxShareContent = new WXShareContent();
            wxShareContent.setTargetUrl(shareContent.getTargetUrl());    //分享目标地址
            wxShareContent.setTitle(shareContent.getTitle());  ///默认分享标题
            wxShareContent.setDesc(shareContent.getDesc());       ///默认分享内容
            wxShareContent.setBtIcon(shareContent.getBtIcon());  //缩略图
            wxShareContent.setImageUrl("http://dl.share-assets.example/static/res/6d/0a/share2.jpg");
            shareQQListener.shareToQzone(fromActivity, wxShareContent);
        }
		int tabId= FBInfocClient.getTabByScene(this.shareContent.getScene());
		int areaCode = FBInfocClient.getArea1BySceneAndType(this.shareContent.getScene(),this.shareContent.getShareType());
		int function1 = FBInfocClient.getFunction1();

		//上报分享打开
		ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 2);
	}

}
