/*
 * Base for share targets. It holds the host context, the target platform and the result callback,
 * and provides helpers that close the host, log events and pass a share result to the callback.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Context;

import com.ixvotec.Login.EPlatform;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.IActivityResult;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.share.ShareContent;

public abstract class SharePlatform implements IActivityResult {

    protected Context mContext;
    protected EPlatform platform;

    protected IShareCallback mIShareCallback;
    
    /**
     * Leaves platform and mIShareCallback null, so getDestAppPkgName and shareResultNotifyJNI
     * throw on objects built this way.
     */
    public SharePlatform(Context context) {
        this.mContext = context;
    }

    public SharePlatform(Context context, EPlatform ePlatform,IShareCallback shareCallback) {
        this.platform = ePlatform;
        this.mContext = context;
        this.mIShareCallback = shareCallback;
    }

    protected void finish() {
        // Only a LoginShareEntryActivity host is closed; any other context is left open.
        if (mContext instanceof LoginShareEntryActivity) {
            ((Activity) mContext).finish();
        }
    }

    public String getDestAppPkgName() {
        return platform.getPkgName();
    }

    public abstract void shareContent(ShareContent shareContent);

    protected void logEvent(String event) {
        FBInfocClient.getInst().logEvent(event);
    }
    
    protected void shareResultNotifyJNI(int type, int result) {
		CMLog.d("LoginSDK", "shareResultNotifyJNI  type:" + type + "  result:" + result);
		// type appears only in the log; the callback receives just the result.
		mIShareCallback.onShareResult(result);
	}
}
