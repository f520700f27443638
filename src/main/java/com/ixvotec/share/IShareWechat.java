/*
 * Offers two ways to share: from a prepared WXShareContent to a chat or the timeline, or from
 * loose fields with a shareChannel; only the web-page share takes an IShareCallback for its
 * result.
 */
package com.ixvotec.share;

import android.content.Context;

/**
 * The WeChat sharer (WechatHelper) held by LoginShareHelper.
 */
public interface IShareWechat extends IActivityResult {
    void onShareWechat(Context context, WXShareContent content);

    void onShareWechatTimeline(Context context, WXShareContent content);

    void shareImageToWechat(Context context, String path, int shareChannel);

    void shareTextToWechat(Context context, String text, int shareChannel);

    void shareWebPageUrlToWechat(Context context, String title, String desc, String url,
                                 String iconPath, int shareChannel, IShareCallback callback);
}
