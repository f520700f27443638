/*
 * Singleton that joins a login and share layer to the WeChat Open SDK. It registers itself with
 * LoginShareHelper as both the WeChat share handler and the WeChat auth handler, creates one
 * WechatAuth on first need, and builds SendMessageToWX requests for image, text and web-page
 * shares through that auth's IWXAPI. WeChat replies come back through onResp. Login replies go to
 * the WechatAuth, and all other replies go to the callback held by LoginShareHelper as result
 * codes 1, 2 or 3. Activity results for request 1002 reach the IShareCallback stored by the last
 * web-page share. The two onShareWechat methods instead use a separate WxShareSender.
 */
package com.ixvotec.libwechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.Login.TokenKeeper;
import com.ixvotec.Login.auth.IAuthWechat;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.libwechat.auth.WechatAuth;
import com.ixvotec.loginUtil.BitmapUtil;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.share.IShareRespCallback;
import com.ixvotec.share.IShareWechat;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.WXShareContent;
import com.ixvotec.wechat.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

public class WechatHelper implements IShareWechat, IAuthWechat{
    /**
     * These are the scene codes that convertScene writes into SendMessageToWX.Req.scene.
     */
    public static final int WXSceneSession = 0;
    public static final int WXSceneTimeline = 1;
    public static final int WXSceneFavorite = 2;


    /**
     * Lazy-holder idiom: the instance, and with it the registration done in the private
     * constructor, is built once on the first getInstance call, and class loading makes that
     * one-time build thread-safe.
     */
    static final class InstanceHolder {
        final static WechatHelper instance = new WechatHelper();
    }
    /**
     * This is shared by every login, token and share method here, and its getWXAPI() sends all
     * share*ToWechat requests.
     */
    private WechatAuth auth = null;
    /**
     * Only shareWebPageUrlToWechat writes this field and only onActivityResult reads it.
     */
    private IShareCallback shareCallback = null;
    private IShareRespCallback respCallback = null;
    /**
     * Handles a WeChat response. cmpErrCode is computed for every reply but used only for non-auth
     * replies.
     */
    public void onResp(BaseResp resp)
    {
        CMLog.d("LoginSDK", "WechatHelper.onResp" + "  resp.errCode:" + resp.errCode + "  resp.getType():" + resp.getType());
        // Any errCode other than user cancel and OK stays 3. So ERR_USER_CANCEL gives 2, ERR_OK
        // gives 1, and every other error code gives 3.
        int cmpErrCode = 3;
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                cmpErrCode = 2;
                break;
            case BaseResp.ErrCode.ERR_OK:
                cmpErrCode = 1;
                break;
        }

        // type 1 is the auth (login) response
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
        {
            CMLog.d("LoginSDK", "WechatHelper.onResp" + "  授权登录");
            // Auth replies are dropped when no WechatAuth exists yet. The raw SendAuth.Resp, not
            // cmpErrCode, goes to responseCode, and the cast holds because the type was checked as
            // COMMAND_SENDAUTH.
            if(auth != null)
            {
                auth.responseCode((SendAuth.Resp)resp);
            }
        }
        else
        {
            // Every non-auth response lands here, successful share replies included, and it is
            // reported only as cmpErrCode.
            CMLog.d("LoginSDK", "WechatHelper.onResp" + "  取消登录或者登录失败");
            // The callback is read from LoginShareHelper on each reply. If none is registered, the
            // result is discarded.
            IShareRespCallback callback = LoginShareHelper.getInstance().getWechatRespCallback();
            if(null != callback)
            {
                callback.onResponse(cmpErrCode);
            }
        }
    }
    /**
     * Because registration happens here, the helper is wired into LoginShareHelper only after
     * getInstance has been called at least once.
     */
    private WechatHelper()
    {
        LoginShareHelper.getInstance().setOnShareWechat(this);
        LoginShareHelper.getInstance().setOnAuthWechat(this);
    }
    public static WechatHelper getInstance()
    {
        return InstanceHolder.instance;
    }


    /**
     * authLogin runs on every call, reusing the existing WechatAuth.
     */
    @Override
    public void auth(Context context, String appId, String secret) {
        // auth is created once. Whichever method creates it first fixes its constructor arguments,
        // and later keys passed here are ignored.
        if(auth == null)
            auth = new WechatAuth(context, appId, secret);
        auth.authLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CMLog.d("LoginSDK", "WechatShareHelper:onActivityResult:requestCode = " + requestCode);
        CMLog.d("LoginSDK", "WechatShareHelper:onActivityResult:resultCode = " + resultCode);
        if(1002 != requestCode)
            return;
        if(shareCallback != null) {
            if(resultCode == 1) {
                CMLog.d("LoginSDK", "WechatShareHelper.onActivityResult()  SUCCESS");
                shareCallback.onShareResult(ShareCommons.RESULT_SUCCESS);
            }
            else if(resultCode == 2) {
                CMLog.d("LoginSDK", "WechatShareHelper.onActivityResult()  CANCEL");
                shareCallback.onShareResult(ShareCommons.RESULT_CANCEL);
            }
            else if(resultCode == 3) {
                CMLog.d("LoginSDK", "WechatShareHelper.onActivityResult()  FAIL");
                shareCallback.onShareResult(ShareCommons.RESULT_FAIL);
            }
        }
    }

    @Override
    public void onShareWechat(Context context, WXShareContent content) {
        WxShareSender sender = new WxShareSender(context);
        sender.share(content, SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void onShareWechatTimeline(Context context, WXShareContent content) {
        WxShareSender sender = new WxShareSender(context);
        sender.share(content, SendMessageToWX.Req.WXSceneTimeline);
    }

    @Override
    public void refreshToken(Context context, String appId, String secret) {
        if(null == auth)
        {
            auth = new WechatAuth(context,appId, secret);
        }
        auth.refreshToken(true);

    }

    @Override
    public void requestUserInfo(Context context, IUserInfoResp callback) {
        CMLog.d("LoginSDK", "WechatHelper.requestUserInfo");
        String id = LoginSDK.getAppKeysCallback().getWechatAppId();
        if(null == auth)
        {
            String secret = LoginSDK.getAppKeysCallback().getWechatSecret();
            auth = new WechatAuth(context, id,secret);
        }
        TokenKeeper.TokenInfo tokenInfo = TokenKeeper.getInstance().getTokenInfo(context, id);
        if(null != tokenInfo)
        {
            auth.accessUserInfo(tokenInfo.accessToken, tokenInfo.openId, callback);
        }
        else
        {
            callback.onResp(false, context.getString(R.string.checked_not_login));
        }

    }

    @Override
    public void shareImageToWechat(Context context, String path, int shareChannel) {
        CMLog.d("LoginSDK", "WechatShareHelper.shareImageToWechat");
        if(context == null)
            return;
        File file = new File(path);
        if(!file.exists())
        {
            return;
        }

        if(null == auth)
        {
            String id = LoginSDK.getAppKeysCallback().getWechatAppId();
            String secret = LoginSDK.getAppKeysCallback().getWechatSecret();
            auth = new WechatAuth(context, id, secret);
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if(null != bmp)
        {
            // The thumbnail is forced to 100x100 whatever the source's aspect ratio. The full
            // bitmap is recycled once scaled, unless it is already 100x100 and so the thumbnail
            // itself. If decoding fails, the image is sent without thumbData.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            if(thumbBmp != bmp)
                bmp.recycle();
            msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type prefix plus the current milliseconds. For example, "img"
        // at 12345 ms gives "img12345".
        req.transaction = makeTransactionId("img");
        req.message = msg;
        // shareChannel 1 becomes timeline, 2 becomes favorite, and 0, 5 or any other value becomes
        // session.
        req.scene = convertScene(shareChannel);
        auth.getWXAPI().sendReq(req);

    }

    @Override
    public void shareTextToWechat(Context context, String text, int shareChannel) {
        CMLog.d("LoginSDK", "WechatShareHelper.shareTextToWechat");
        if(context == null)
            return;
        if(text == null || 0 == text.length())
            return;
        if(null == auth)
        {
            String id = LoginSDK.getAppKeysCallback().getWechatAppId();
            String secret = LoginSDK.getAppKeysCallback().getWechatSecret();
            auth = new WechatAuth(context, id, secret);
        }

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransactionId("text");
        req.message = msg;
        req.scene = convertScene(shareChannel);

        auth.getWXAPI().sendReq(req);

    }

    @Override
    public void shareWebPageUrlToWechat(
            Context context,
            String title,
            String desc,
            String url,
            String iconPath,
            int shareChannel,
            IShareCallback callback) {

        CMLog.d("LoginSDK", "WechatShareHelper.shareWebPageUrlToWechat");

        // The callback is stored before any check, so even a share that returns early below
        // replaces the earlier callback.
        this.shareCallback = callback;

        if(context == null)
        {
            CMLog.d("LoginSDK", "WechatShareHelper---null == context");
            return;
        }
        // A missing icon file aborts the whole page share, not just the thumbnail. An icon that
        // exists but fails to decode sends the page without thumbData.
        File file = new File(iconPath);
        if(!file.exists())
        {
            CMLog.d("LoginSDK", "WechatShareHelper---!file.exists()");
            return;
        }

        if(null == auth)
        {
            CMLog.d("LoginSDK", "WechatShareHelper---mWechatAuth == null");
            String id = LoginSDK.getAppKeysCallback().getWechatAppId();
            String secret = LoginSDK.getAppKeysCallback().getWechatSecret();
            auth = new WechatAuth(context, id, secret);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        Bitmap bmp = BitmapFactory.decodeFile(iconPath);
        if(null != bmp)
        {
            // This uses the same forced 100x100 thumbnail and the same recycle rule as the image
            // share.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            if(thumbBmp != bmp)
                bmp.recycle();
            msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
        }



        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransactionId("webpage");
        req.message = msg;
        req.scene = convertScene(shareChannel);
        auth.getWXAPI().sendReq(req);

        CMLog.d("LoginSDK", "WechatShareHelper---sendReq");

    }

    /**
     * Maps the caller's channel number to a WeChat scene, with session as the fallback for every
     * unlisted value.
     */
    private int convertScene(int shareChannel) {
        switch (shareChannel) {
            case 1: return WXSceneTimeline;
            case 2: return WXSceneFavorite;
        }
        return WXSceneSession;
    }

    /**
     * A null type gives the bare milliseconds. Two calls with the same type in the same
     * millisecond give the same id.
     */
    private String makeTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
