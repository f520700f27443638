/*
 * Takes a WXShareContent, the same content type the WeChat and QQ sharers use.
 */
package com.ixvotec.share;

import android.content.Context;

/**
 * The Weibo sharer that a Weibo library registers with LoginShareHelper.setOnShareSina.
 */
public interface IShareSina {
    void shareToSina(Context context, WXShareContent content);
}
