/*
 * Sends one share straight to the Twitter app and reports it. shareContent stores the content,
 * starts the intent for TWITTER_SHARE_REQUEST and reports action 2 with the click events.
 * ShareHelper forwards every activity result; this object reacts only to its own code, passes
 * success or failure to shareResultNotifyJNI, reports action 3 or 4, then unregisters and
 * finishes.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixvotec.loginUtil.Commons;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;

import java.io.File;

/**
 * Shares to Twitter with an ACTION_SEND intent limited to the Twitter package. The result comes
 * back with request code TWITTER_SHARE_REQUEST; RESULT_OK counts as success, anything else as
 * failure.
 */
public class TwitterPlatform extends SharePlatform {

    /**
     * Every registered platform sees every result, so this code must not be used by another
     * platform waiting at the same time.
     */
    public static final int TWITTER_SHARE_REQUEST = 1004;

    /**
     * Null until shareContent runs; both createIntent and onActivityResult read it.
     */
    private ShareContent shareContent = null;

    public TwitterPlatform(Context context, IShareCallback shareCallback) {
        super(context, null, shareCallback);
    }

    private Intent createIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // desc and targetUrl joined by "->", as for Instagram.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(shareContent.getDesc())) {
            sb.append(shareContent.getDesc());
        }
        if (shareContent.getTargetUrl() != null) {
            if (sb.length() > 0) {
                sb.append("->");
            }
            sb.append(shareContent.getTargetUrl());
        }
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(shareContent.getImgPath())) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                    mContext.getPackageName() + ".fileprovider", new File(shareContent.getImgPath())));
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Limits the intent to the Twitter app instead of offering a chooser.
        intent.setPackage("com.twitter.android");
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TWITTER_SHARE_REQUEST) {
            String sceneType = FBInfocClient.getSceneTypeStr(shareContent.getScene());
            int tabId = FBInfocClient.getTabByScene(shareContent.getScene());
            int function1 = FBInfocClient.getFunction1();
            int areaCode = FBInfocClient.getArea1BySceneAndType(shareContent.getScene(), shareContent.getShareType());
            // Anything but RESULT_OK, including a cancel, counts as failure.
            if (Activity.RESULT_OK == resultCode) {
                shareResultNotifyJNI(ShareCommons.TYPE_TWITTER_SHARE, ShareCommons.RESULT_SUCCESS);
                logEvent(FBInfocClient.EVENT_ACTION_TWITTER_SHARE_SUCCESS);
                logEvent(FBInfocClient.EVENT_ACTION_TWITTER_SHARE_SUCCESS + sceneType);
                ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 3);
            } else {
                shareResultNotifyJNI(ShareCommons.TYPE_TWITTER_SHARE, ShareCommons.RESULT_FAIL);
                logEvent(FBInfocClient.EVENT_ACTION_TWITTER_SHARE_FAILD);
                logEvent(FBInfocClient.EVENT_ACTION_TWITTER_SHARE_FAILD + sceneType);
                ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 4);
            }
            // Removed only after handling its own code; results for other codes leave it waiting.
            ShareHelper.getInstance().unRegisterActivityResult(this);
            finish();
        }
    }

    @Override
    public void shareContent(ShareContent shareContent) {
        // Must be set before createIntent, which reads this field.
        this.shareContent = shareContent;
        // mContext must be an Activity or this cast throws.
        Commons.startActivityForResult((Activity) mContext, createIntent(), TWITTER_SHARE_REQUEST);

        String sceneType = FBInfocClient.getSceneTypeStr(shareContent.getScene());
        logEvent(FBInfocClient.EVENT_CLICK_TWITTER_SHARE);
        logEvent(FBInfocClient.EVENT_CLICK_TWITTER_SHARE + sceneType);
        int tabId = FBInfocClient.getTabByScene(shareContent.getScene());
        int function1 = FBInfocClient.getFunction1();
        int areaCode = FBInfocClient.getArea1BySceneAndType(shareContent.getScene(), shareContent.getShareType());
        ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 2);
    }
}
