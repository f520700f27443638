/*
 * Shares text and an optional image to the Instagram app with an explicit ACTION_SEND intent, then
 * turns the activity result into a callback and analytics reports. shareContent stores the content
 * and builds a content URI for the image. It launches the intent with request code 1003 and
 * reports an open. onActivityResult later handles 1003 by notifying the outcome, reporting it,
 * unregistering this object and finishing the host.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixvotec.Login.EPlatform;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;
import com.safedk.android.utils.Logger;

import java.io.File;

public class InstagramPlatform extends SharePlatform {



	/**
	 * Read by onActivityResult for the scene and share type. It is null until shareContent runs,
	 * so a 1003 result before that would fail on the dereference.
	 */
	private ShareContent shareContent = null;
	
	private String desc;
	private String targetUrl;
	private Uri imageUri;
	

	public InstagramPlatform(Context context,IShareCallback shareCallback) {
		super(context, EPlatform.Instagram, shareCallback);
	}
	
	
	// 创建分享
	public Intent createIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// desc and targetUrl are joined with "->". For example, desc "Hi" and url "u" give
		// "Hi->u", only a url gives "u", and neither gives an empty EXTRA_TEXT.
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(desc)) {
			sb.append(desc);
		}
		
		if (targetUrl != null) {
			if (sb.length() > 0) {
				sb.append("->");
			}
			sb.append(targetUrl);
		}
		
		intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		intent.setType("text/plain");

		if (imageUri != null) {
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
			intent.setType("image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		
		
		intent.setPackage("com.instagram.android");
		return intent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1003) {
			
			String sceneType = FBInfocClient.getSceneTypeStr(shareContent.getScene());
			int tabId = FBInfocClient.getTabByScene(shareContent.getScene());
			int function1 = FBInfocClient.getFunction1();
			int areaCode = FBInfocClient.getArea1BySceneAndType(shareContent.getScene(), shareContent.getShareType());
			
			// Any result other than RESULT_OK, a cancel included, counts as failure: the callback
			// gets RESULT_FAIL and the report code is 4 instead of 3.
			if (Activity.RESULT_OK == resultCode) {
				shareResultNotifyJNI(4, ShareCommons.RESULT_SUCCESS);
				FBInfocClient.getInst().logEvent("at_twitter_share_success");
				FBInfocClient.getInst().logEvent("at_twitter_share_success" + sceneType);
				
				ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 3);
				
			} else {
				shareResultNotifyJNI(4, ShareCommons.RESULT_FAIL);
				FBInfocClient.getInst().logEvent("at_twitter_share_faild");
				FBInfocClient.getInst().logEvent("at_twitter_share_faild" + sceneType);
				
				ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 4);
			}
			ShareHelper.getInstance().unRegisterActivityResult(this);
			finish();
		}

	}

	@Override
	public void shareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
		
		desc = shareContent.getDesc();
		targetUrl = shareContent.getTargetUrl();
		
		// isEmpty covers both null and "". The authority must match a FileProvider declared as the
		// package name plus ".fileprovider", or getUriForFile throws IllegalArgumentException.
		if (!TextUtils.isEmpty(shareContent.getImgPath())) {
			String imgPath = shareContent.getImgPath();
			imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(imgPath));
		}
		
		// mContext must be an Activity or the cast throws. The launch result is not checked, so
		// the events and the open report below are sent even if nothing started.
		startCommonsActivityForResult((Activity)mContext, createIntent(), 1003);
		
		String sceneType = FBInfocClient.getSceneTypeStr(this.shareContent.getScene());
		FBInfocClient.getInst().logEvent("clk_itgr_share");
		FBInfocClient.getInst().logEvent("clk_itgr_share" + sceneType);
		
		int tabId = FBInfocClient.getTabByScene(this.shareContent.getScene());
		int function1 = FBInfocClient.getFunction1();
		int areaCode = FBInfocClient.getArea1BySceneAndType(this.shareContent.getScene(), this.shareContent.getShareType());
		
		//上报分享打开
		ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 2);
	}

	// 记录调用后启动，intent 为空时不启动
	public static boolean startCommonsActivityForResult(Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/ixvotec/loginUtil/Commons;->startActivityForResult(Landroid/app/Activity;Landroid/content/Intent;I)Z");
		if (intent == null) {
			return false;
		}
		return Commons.startActivityForResult(activity, intent, requestCode);
	}
}
