/*
 * Declares the QQ sharing calls: image, text and web page with a target scene, and QQ or Qzone
 * shares built from a WXShareContent; as an IActivityResult it also receives activity results,
 * with a second entry for share results.
 */
package com.ixvotec.share;

import android.app.Activity;
import android.content.Intent;

/**
 * The QQ sharer that a QQ library registers with LoginShareHelper.setShareToQQListener.
 */
public interface IShareQQ extends IActivityResult {
    void shareImageToQQ(Activity activity, String appName, String localImagePath, int targetScene);

    void shareTextToQQ(Activity activity, String appName, String text, int targetScene);

    void shareWebPageUrlToQQ(Activity activity, String appName, String title, String summary,
                             String imageUrl, String targetUrl, int scene);

    void shareToQQ(Activity activity, WXShareContent content);

    void shareToQzone(Activity activity, WXShareContent content);

    void onActivityResultForShare(int requestCode, int resultCode, Intent data);
}
