/*
 * Builds and sends one WeChat share request from a WXShareContent. It sends a local image when the
 * content's image path names an existing file; otherwise it sends a web-page link. The content's
 * icon, title and description are attached in both cases. Each share call creates and registers
 * its own IWXAPI with the app id from LoginSDK, so the sender needs only a context.
 */
package com.ixvotec.libwechat;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.share.WXShareContent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

class WxShareSender {
    private Context context;
    private IWXAPI wxApi=null;  //微信发送消息接口

    public WxShareSender(Context context) {
        this.context = context;
    }

    /**
     *
     * @param content 分享内容
     * @param shareFlag 发送方式，是发送到朋友圈，还是以会话进行发送
     */
    public void share(WXShareContent content, int shareFlag) {
        String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
        // wxApi is replaced on every share call. The final true is the SDK's checkSignature flag.
        wxApi = WXAPIFactory.createWXAPI(context, appId, true); //实例化微信
        wxApi.registerApp(appId); //注册APP到微信

        //发送的请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage msg = new WXMediaMessage();
        //此处判断imgPath是否不为空，如果设置了该值，就表示需要以分享图片的形式进行分享
        String imgPath = content.getImgPath();
        if(!TextUtils.isEmpty(imgPath)&& new File(imgPath).exists()){
            WXImageObject wxImage = new WXImageObject();
            wxImage.imagePath =imgPath; //设置分享图片的路径

            msg.mediaObject = wxImage;
        }

        // The web page is used when imgPath is null, empty, or names a file that does not exist.
        if(msg.mediaObject==null){
            WXWebpageObject wxWeb=new WXWebpageObject();
            wxWeb.webpageUrl = content.getTargetUrl();
            msg.mediaObject = wxWeb;
        }


        msg.setThumbImage(content.getBtIcon());
        msg.title = content.getTitle();
        msg.description = content.getDesc();

        // The id is bare milliseconds, with no type prefix like the one WechatHelper adds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        //分享的方式设置，表示是分享到朋友圈，还是以会话进行分享
        req.scene = shareFlag;
        wxApi.sendReq(req);

    }
}
