/*
 * Shares through the Android chooser and judges the outcome by time. shareContent starts the
 * chooser for SYSTEM_SHARE_REQUEST, stamps lastShareTime, then logs the click and reports action
 * 2. When ShareHelper forwards that request code, onActivityResult compares the elapsed time with
 * the threshold, reports action 3 or 4, unregisters and finishes. resultCode is never read and
 * shareResultNotifyJNI is never called.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixvotec.loginUtil.Commons;
import com.ixvotec.share.CMPShareUtils;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;

import java.io.File;

/**
 * Shares through the system chooser (ACTION_SEND). The chooser tells nothing of the outcome, so,
 * as with Weibo, a return after VALID_SYSTEM_SHARE_INTERVAL counts as a share. It has no callback.
 */
public class SystemSharePlatform extends SharePlatform {

    // A return later than this after sharing counts as a completed share
    public static final int VALID_SYSTEM_SHARE_INTERVAL = 500 * 8;

    /**
     * Kept for onActivityResult, which reads its scene and share type.
     */
    private ShareContent currentContent;
    /**
     * Taken just after the chooser is started; the interval is measured from here.
     */
    private long lastShareTime;

    public SystemSharePlatform(Context context) {
        super(context);
    }

    private Intent createIntent(ShareContent shareContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The text is desc and targetUrl joined by a space, either one alone, or empty.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(shareContent.getDesc())) {
            sb.append(shareContent.getDesc());
        }
        if (!TextUtils.isEmpty(shareContent.getTargetUrl())) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(shareContent.getTargetUrl());
        }
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        if (!TextUtils.isEmpty(shareContent.getTitle())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
        }
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(shareContent.getImgPath())) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                    mContext.getPackageName() + ".fileprovider", new File(shareContent.getImgPath())));
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Wraps the send intent in a chooser with no title, so the user picks the target app.
        return Intent.createChooser(intent, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to other platforms and are ignored, leaving this one
        // registered.
        if (requestCode == CMPShareUtils.SYSTEM_SHARE_REQUEST) {
            String sceneType = FBInfocClient.getSceneTypeStr(currentContent.getScene());
            int tabId = FBInfocClient.getTabByScene(currentContent.getScene());
            int function1 = FBInfocClient.getFunction1();
            int areaCode = FBInfocClient.getArea1BySceneAndType(currentContent.getScene(), currentContent.getShareType());
            // The threshold is 4000 ms: returning 5 s after sharing reports action 3, returning
            // after 1 s reports action 4.
            if (System.currentTimeMillis() - lastShareTime > VALID_SYSTEM_SHARE_INTERVAL) {
                logEvent(FBInfocClient.EVENT_ACTION_SYSTEM_SHARE_VALID);
                logEvent(FBInfocClient.EVENT_ACTION_SYSTEM_SHARE_VALID + sceneType);
                ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 3);
            } else {
                logEvent(FBInfocClient.EVENT_ACTION_SYSTEM_SHARE_INVALID);
                logEvent(FBInfocClient.EVENT_ACTION_SYSTEM_SHARE_INVALID + sceneType);
                ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 4);
            }
            ShareHelper.getInstance().unRegisterActivityResult(this);
            finish();
        }
    }

    @Override
    public void shareContent(ShareContent shareContent) {
        // Stored before the chooser starts so the result handler can read it.
        this.currentContent = shareContent;
        // mContext must be an Activity, as for Instagram.
        Commons.startActivityForResult((Activity) mContext, createIntent(shareContent),
                CMPShareUtils.SYSTEM_SHARE_REQUEST);
        lastShareTime = System.currentTimeMillis();

        String sceneType = FBInfocClient.getSceneTypeStr(shareContent.getScene());
        logEvent(FBInfocClient.EVENT_CLICK_SYSTEM_SHARE);
        logEvent(FBInfocClient.EVENT_CLICK_SYSTEM_SHARE + sceneType);
        int tabId = FBInfocClient.getTabByScene(shareContent.getScene());
        int function1 = FBInfocClient.getFunction1();
        int areaCode = FBInfocClient.getArea1BySceneAndType(shareContent.getScene(), shareContent.getShareType());
        ShareHelper.getInstance().reportShareData(tabId, function1, areaCode, 2);
    }
}
