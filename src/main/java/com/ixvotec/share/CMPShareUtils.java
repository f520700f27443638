/*
 * Static entry points that send text, images or links to a system share sheet or to QQ, Facebook,
 * Messenger, Twitter, Instagram, WeChat or Sina Weibo. Most methods first start
 * LoginShareEntryActivity with a StartUpCallback. Only inside onStartUp do they fetch that
 * activity through getActivityRef, build a ShareContent and hand it to the ShareHelper singleton,
 * so the share runs on the entry activity and not on the caller's. QQ and WeChat requests go to
 * listeners that LoginShareHelper hands out, and a null listener turns the call into a no-op.
 * Where an installed-app check against the static LoginSDK.mContext fails, the same content is
 * relabelled TYPE_SYSTEM_SHARE and sent to the system share without the caller's callback; several
 * paths also overwrite the static ShareCommons.sShareContentType.
 */
package com.ixvotec.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvotec.Login.LoginMgrBase;
import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;

/**
 * Share utilities
 */
public class CMPShareUtils {
    public static final int SYSTEM_SHARE_REQUEST = 1001;
	/**
	 * <p>
	 * title:分享文本内容到System
	 * </p>
	 * 
	 * @param activity
	 * @param sceneType
	 * @param text
	 *            分享的文本内容
	 * @param imgPath
	 */
	public static void shareToSystem(Activity activity, int sceneType,String text, String imgPath) {
        CMLog.d("CMPShareUtils.shareImageToQQ  activity:" + activity + "  sceneType:" + sceneType + "  msg:" + text + "  imgPath:" + imgPath);
        // A null caller returns at once. Nothing is logged past the line above, no entry activity
        // starts and no share happens, so the caller gets no sign that the call was dropped.
        if (activity == null) {
            return;
        }
        // The caller's activity is only used to launch the entry activity. The ShareContent is
        // built later, in onStartUp, so the text and image path are read when startup completes,
        // not when this method returns.
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                // This local shadows the parameter. If the entry activity reference is already
                // gone by the time onStartUp runs, the share is silently skipped.
                Activity activity = LoginShareEntryActivity.getActivityRef();
                if (activity != null) {
                    final ShareContent _shareContent = new ShareContent();
                    _shareContent.setDesc(text);
                    _shareContent.setImgPath(imgPath);
                    // No installed-app check happens here. The content always goes to the system
                    // share, and sceneType is stored on it as the scene.
                    _shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                    _shareContent.setScene(sceneType);
                    ShareHelper.getInstance().shareToSystem(activity, _shareContent);
                }
            }
        });
	}

    /**
     * <p>
     * title:分享图片到指定的QQ页面
     * </p>
     *
     *
     * @param activity
     * @param sceneType
     * @param appName 应用名
     * @param localImagePath 需要分享的指定图片的本地路径
     * @param targetScene
     */
    public static void shareImageToQQ(Activity activity, int sceneType, String appName, String localImagePath, int targetScene) {
        CMLog.d("CMPShareUtils.shareImageToQQ  activity:" + activity + "  appName:" + appName +  "  localImagePath:" + localImagePath);
        if (activity == null) {
            return;
        }
        // The platform support check comes before the listener lookup. When QQ support is absent,
        // only a log line marks the refusal and the method returns before any activity is started.
        if (!LoginSDK.isPlatformSupport(LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ)) {
            CMLog.d("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
            return;
        }
        // The listener is read once and captured as final, so the later callback uses this
        // instance even if LoginShareHelper is given another one meanwhile. A null listener ends
        // the call with no log and no activity start.
        final IShareQQ shareQQListener = LoginShareHelper.getInstance().getShareQQListener();
        if (shareQQListener != null) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity activity = LoginShareEntryActivity.getActivityRef();
                    if (activity != null) {
                        // Only targetScene reaches the listener. sceneType is accepted but neither
                        // logged nor forwarded.
                        shareQQListener.shareImageToQQ(activity, appName, localImagePath, targetScene);
                    }
                }
            });
        }

    }

    /**
     * <p>
     * title:分享文本到指定的QQ页面
     * </p>
     *
     *
     * @param activity
     * @param sceneType
     * @param appName 应用名
     * @param text 文字
     * @param targetScene
     */
    public static void shareTextToQQ(Activity activity, int sceneType, String appName, String text, int targetScene) {
        // The log records targetScene but not sceneType, which, as in the image variant, is never
        // passed on.
        CMLog.d("CMPShareUtils.shareTextToQQ  activity:" + activity + "  appName:" + appName +  "  text:" + text + "  targetScene:" + targetScene);
        if (activity == null) {
            return;
        }
        if (!LoginSDK.isPlatformSupport(LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ)) {
            CMLog.d("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
            return;
        }
        // Same guard order as the image variant: platform support, then a non-null listener, then
        // the entry activity; failing any step drops the share.
        final IShareQQ shareQQListener = LoginShareHelper.getInstance().getShareQQListener();
        if (shareQQListener != null) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity activity = LoginShareEntryActivity.getActivityRef();
                    if (activity != null) {
                        shareQQListener.shareTextToQQ(activity, appName, text, targetScene);
                    }
                }
            });
        }
    }

    /**
     * <p>
     * title:分享链接到facebook timeline
     * </p>
     * 
     * @param activity
     * @param sceneType
     * @param targetUrl
     * @param title
     * @param description
     * @param imageUrl
     * @param shareCallback
     */
    public static void shareWebPageUrlToFacebookTimeLine(Activity activity, int sceneType,
                                                         final String targetUrl, final String title, final String description, final String imageUrl, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToFacebookTimeLine  activity:" + activity);
        if (activity == null) {
            return;
        }

        // Title, description, target URL and image URL are captured as finals, and the content is
        // assembled only once the entry activity is up.
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity _activity = LoginShareEntryActivity.getActivityRef();
                if (_activity != null) {
                    // sShareContentType is a static field on ShareCommons, so each call that sets
                    // it overwrites the value for any later reader, whatever the previous share
                    // was.
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    final ShareContent _shareContent = new ShareContent();
                    _shareContent.setScene(sceneType);
                    _shareContent.setTitle(title);
                    _shareContent.setDesc(description);
                    _shareContent.setTargetUrl(targetUrl);
                    _shareContent.setImageUrl(imageUrl);
                    // With Facebook installed, the link goes out as TYPE_FB_TIMELINE with
                    // SHARE_CONTENT_LINKS and shareCallback is passed along. Otherwise the same
                    // content is sent to the system share and shareCallback is never handed on
                    // from here.
                    if (Commons.isFacebookInstalled(LoginSDK.mContext)) {
                        _shareContent.setShareType(ShareCommons.TYPE_FB_TIMELINE);
                        _shareContent.setShareContentType(ShareContent.SHARE_CONTENT_LINKS);
                        ShareHelper.getInstance().shareToFacebook(_activity, _shareContent, ShareCommons.TYPE_FB_TIMELINE, shareCallback);
                    } else {
                        _shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(_activity, _shareContent);
                    }
                }
            }
        });

    }

    /**
     * <p>
     * title:分享图片到facebook timeline
     * </p>
     * 
     * @param activity
     * @param sceneType
     * @param localImagePath
     * @param shareCallback
     */
    public static void shareImageToFacebookTimeLine(Activity activity, int sceneType, final String localImagePath, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareImageToFacebookTimeLine  activity:" + activity);
        if (activity == null) {
            return;
        }

        // This method does not start the entry activity. Content is built and sent at once on the
        // caller's activity, so the share type and image path are fixed when this method runs.
        ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
        final ShareContent _shareContent = new ShareContent();
        _shareContent.setScene(sceneType);
        _shareContent.setImgPath(localImagePath);
        // An installed Facebook app selects TYPE_FB_TIMELINE with SHARE_CONTENT_PHOTO and the
        // local image path. Otherwise the system share gets the image and the callback is not
        // passed.
        if (Commons.isFacebookInstalled(LoginSDK.mContext)) {
            _shareContent.setShareType(ShareCommons.TYPE_FB_TIMELINE);
            _shareContent.setShareContentType(ShareContent.SHARE_CONTENT_PHOTO);
            ShareHelper.getInstance().shareToFacebook(activity, _shareContent, ShareCommons.TYPE_FB_TIMELINE, shareCallback);
        } else {
            _shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
            ShareHelper.getInstance().shareToSystem(activity, _shareContent);
        }

    }

    /**
     * <p>
     * title:分享链接到facebook messenger
     * </p>
     * 
     * @param activity
     * @param sceneType
     * @param targetUrl
     * @param title
     * @param description
     * @param imageUrl 分享的图片网络地址
     * @param shareCallback
     */
    public static void shareWebPageUrlToFacebookMessenger(Activity activity, int sceneType, final String targetUrl,
                                                          final String title, final String description, final String imageUrl, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToFacebookMessenger  activity:" + activity);
        if (activity == null) {
            return;
        }

        // Same flow as the timeline link share, except that the branch checks for Messenger rather
        // than the Facebook app.
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity _activity = LoginShareEntryActivity.getActivityRef();
                if (_activity != null) {
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    final ShareContent _shareContent = new ShareContent();
                    _shareContent.setScene(sceneType);
                    _shareContent.setTitle(title);
                    _shareContent.setDesc(description);
                    _shareContent.setTargetUrl(targetUrl);
                    _shareContent.setImageUrl(imageUrl);
                    // Messenger installed means TYPE_FB_MESSENGER with SHARE_CONTENT_LINKS and the
                    // callback. Its absence falls back to the system share, which takes no
                    // callback.
                    if (Commons.isMessengerInstalled(LoginSDK.mContext)) {
                        _shareContent.setShareType(ShareCommons.TYPE_FB_MESSENGER);
                        _shareContent.setShareContentType(ShareContent.SHARE_CONTENT_LINKS);
                        ShareHelper.getInstance().shareToFacebook(_activity, _shareContent, ShareCommons.TYPE_FB_MESSENGER,shareCallback);
                    } else {
                        _shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(_activity, _shareContent);
                    }
                }
            }
        });
    }

    /**
     * <p>
     * title:分享图片到facebook messenger
     * </p>
     * 
     * @param activity
     * @param sceneType
     * @param localImagePath
     * @param shareCallback
     */
    public static void shareImageToFacebookMessenger(Activity activity, int sceneType, final String localImagePath, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareImageToFacebookMessenger  activity:" + activity);
        if (activity == null) {
            return;
        }

        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity _activity = LoginShareEntryActivity.getActivityRef();
                if (_activity != null) {
                    // Static content type is set inside the callback here, unlike the timeline
                    // image share, which sets it before any activity starts.
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    final ShareContent _shareContent = new ShareContent();
                    _shareContent.setScene(sceneType);
                    _shareContent.setImgPath(localImagePath);
                    // The Messenger check picks between a photo share through shareToFacebook with
                    // the callback and a system share of the same image path without it.
                    if (Commons.isMessengerInstalled(LoginSDK.mContext)) {
                        _shareContent.setShareType(ShareCommons.TYPE_FB_MESSENGER);
                        _shareContent.setShareContentType(ShareContent.SHARE_CONTENT_PHOTO);
                        ShareHelper.getInstance().shareToFacebook(_activity, _shareContent, ShareCommons.TYPE_FB_MESSENGER,shareCallback);
                    } else {
                        _shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(_activity, _shareContent);
                    }
                }
            }
        });

    }

    /**
     * <p>
     * title:分享图片到Twitter
     * </p>
     * 
     * @param activity
     * @param sceneType
     * @param desc
     * @param targetUrl
     * @param localPath 分享图片的路径
     * @param shareCallback
     */
    public static void shareToTwitter(Activity activity, int sceneType, final String desc, final String targetUrl, final String localPath, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareToTwitter  activity:" + activity);
        if (activity == null) {
            return;
        }
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity _activity = LoginShareEntryActivity.getActivityRef();
                if (_activity != null) {
                    // Description, target URL and local image path are all set before the
                    // installed check, so both branches send identical payloads and differ only in
                    // share type and callback.
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    final ShareContent _shareContent = new ShareContent();
                    _shareContent.setDesc(desc);
                    _shareContent.setTargetUrl(targetUrl);
                    _shareContent.setImgPath(localPath);
                    // The scene is set in each branch rather than once before it; either way the
                    // content carries sceneType when it is sent.
                    if (Commons.isTwitterInstalled(LoginSDK.mContext)) {
                        _shareContent.setShareType(ShareCommons.TYPE_TWITTER_SHARE);
                        _shareContent.setScene(sceneType);
                        ShareHelper.getInstance().shareToTwitter(_activity, _shareContent,shareCallback);
                    } else {
                        _shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        _shareContent.setScene(sceneType);
                        ShareHelper.getInstance().shareToSystem(_activity, _shareContent);
                    }
                }
            }
        });

    }

    /**
     * <p>
     * title:分享图片到Instagram
     * </p>
     *
     * @param activity
     * @param sceneType
     * @param localPath 分享图片的本地路径
     * @param shareCallback
     */
    public static void shareImageInstagram(Activity activity, int sceneType, final String localPath, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareImageInstagram  activity:" + activity);
        if (activity == null) {
            return;
        }
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity _activity = LoginShareEntryActivity.getActivityRef();
                if (_activity != null) {
                    // As with the Twitter path, only the image path is filled before the branch;
                    // no text or URL is carried.
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    final ShareContent _shareContent = new ShareContent();
                    _shareContent.setImgPath(localPath);
                    // With Instagram installed, shareToInstagram receives the content and
                    // callback. Without it, the system share gets the image alone and the callback
                    // is dropped.
                    if (Commons.isInstagramInstalled(LoginSDK.mContext)) {
                        _shareContent.setShareType(ShareCommons.TYPE_INSTAGRAM_SHARE);
                        _shareContent.setScene(sceneType);
                        ShareHelper.getInstance().shareToInstagram(_activity, _shareContent,shareCallback);
                    } else {
                        _shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        _shareContent.setScene(sceneType);
                        ShareHelper.getInstance().shareToSystem(_activity, _shareContent);
                    }
                }
            }
        });

    }

    /**
     * 分享文本到微信
     * 
     * @param activity
     * @param sceneType
     * @param text 分享文本
     * @param scene 微信分享场景
     */
    public static void shareTextToWechat(Activity activity, int sceneType, String text, int scene) {
        CMLog.d("CMPShareUtils.shareTextToWechat  activity:" + activity + "  text:" + text + "  targetScene:" + scene);
        if (activity == null) {
            return;
        }

        // Unlike the QQ methods, the WeChat methods neither check platform support nor start the
        // entry activity. The caller's activity goes straight to the listener, and a null listener
        // makes the call a silent no-op.
        final IShareWechat shareWechat = LoginShareHelper.getInstance().getShareWechatListener();
        if (shareWechat != null) {
            // The WeChat scene argument is forwarded, while sceneType is used nowhere in this
            // method.
            shareWechat.shareTextToWechat(activity, text, scene);
        }
    }


    
    /**
     * 分享图片到微信
     * 
     * @param activity
     * @param sceneType
     * @param localImagePath 本地图片路径
     * @param scene 微信分享场景
     */
    public static void shareImageToWechat(Activity activity, int sceneType, String localImagePath, int scene) {
        CMLog.d("CMPShareUtils.shareImageToWechat  activity:" + activity + "  imagePath:" + localImagePath + "  targetScene:" + scene);
        if (activity == null) {
            return;
        }

        // Same direct call as the text variant: no support check, no entry activity, and nothing
        // happens when no WeChat listener is registered.
        final IShareWechat shareWechat = LoginShareHelper.getInstance()
                .getShareWechatListener();
        if (shareWechat != null) {
            shareWechat.shareImageToWechat(activity, localImagePath, scene);
        }
    }


	/**
	 * 分享url链接到微信
	 * 
	 * @param activity
	 * @param sceneType
	 * @param title
	 * @param description
	 * @param webPage
	 * @param icon
	 * @param scene 微信分享场景
	 * @param shareCallback
	 */
	public static void shareWebPageUrlToWechat(Activity activity, int sceneType,
			String title, String description, String webPage, String icon, int scene, IShareCallback shareCallback) {
		// The icon argument is logged as a thumbnail path and passed unchanged to the listener; no
		// bitmap is decoded here, unlike the Sina Weibo web page share.
		CMLog.d("CMPShareUtils.shareWebPageUrlToWechat  activity:" + activity + "  title:" + title + "  description:" + description + "  webPageUrl:" + webPage + "  thumbImagePath:" + icon + "targetScene:" + scene);
		if (activity == null) {
			return;
		}

		CMLog.d("CMPShareUtils:shareWechat");
		final IShareWechat shareWechat = LoginShareHelper.getInstance()
				.getShareWechatListener();
		// Among the WeChat methods, only this one logs whether the listener was missing, which
		// helps tell a dropped share from one the listener handled.
		CMLog.d("CMPShareUtils:Boolean shareWechat-null = " + (shareWechat == null));
		if (shareWechat != null) {
			CMLog.d("CMPShareUtils:shareWebPageUrlToWechat");
			// Of the three WeChat methods, only this one forwards an IShareCallback, so only link
			// shares to WeChat can report back through it.
			shareWechat.shareWebPageUrlToWechat(activity, title, description, webPage, icon, scene, shareCallback);
		}
	}

    /**
     * 分享url链接带缩略图到QQ
     *
     * @param activity
     * @param sceneType
     * @param appName 应用名
     * @param title 缩略图标题
     * @param summary 缩略图简要描述
     * @param imageUrl 缩略图地址
     * @param targetUrl 点击缩略图跳转地址
     * @param scene
     */
    public static void shareWebPageUrlToQQ(Activity activity, int sceneType, final String appName,
                                            final String title, final String summary, final String imageUrl, final String targetUrl, final int scene) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToQQ  activity:" + activity + "  title:" + title + "  appName:" + appName + "  summary:" + summary + "  imageUrl:" + imageUrl + "targetUrl:" + targetUrl);
        if (activity == null) {
            return;
        }
        // Unlike the QQ image and text shares, this method skips the isPlatformSupport check; only
        // a null listener stops it.
        final IShareQQ shareQQListener = LoginShareHelper.getInstance().getShareQQListener();
        if (shareQQListener != null) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity activity = LoginShareEntryActivity.getActivityRef();
                    if (activity != null) {
                        // The scene parameter is final so the callback can read it; it is passed
                        // as the QQ target scene, while sceneType again goes unused.
                        shareQQListener.shareWebPageUrlToQQ(activity, appName, title, summary, imageUrl, targetUrl, scene);
                    }
                }
            });
        }
    }

    /**
     * 判断是否安装微信
     */
    public static boolean isWechatInstalled() {
        // Each installed check below delegates to Commons with the static LoginSDK.mContext and
        // returns its answer unchanged, with no caching in this class.
        return Commons.isWechatInstalled(LoginSDK.mContext);
    }

    /**
     * 判断是否安装QQ
     */
    public static boolean isQQInstalled() {
        return Commons.isQQInstalled(LoginSDK.mContext);
    }

    /**
     * 判断是否安装facebook
     */
    public static boolean isFacebookInstalled() {
        // The Facebook share methods make this same check to decide between a Facebook share and
        // the system share fallback.
        return Commons.isFacebookInstalled(LoginSDK.mContext);
    }

    /**
     * 判断是否安装facebook ＭＳＧ
     */
    public static boolean isMessengerInstalled() {
        // Used by both Messenger share methods to choose between shareToFacebook with
        // TYPE_FB_MESSENGER and the system share.
        return Commons.isMessengerInstalled(LoginSDK.mContext);
    }

    /**
     * 判断是否安装Twitter
     */
    public static boolean isTwitterInstalled() {
        // The Twitter share makes the same check before choosing shareToTwitter over the system
        // share.
        return Commons.isTwitterInstalled(LoginSDK.mContext);
    }

    /**
     * 判断是否安装新浪微博应用
     */
    public static boolean isSinaWeiboInstalled() {
        // All three Sina Weibo share methods make this check inside their startup callbacks, so
        // its value is read when the entry activity is up, not when the share is requested.
        return Commons.isSinaWeiboInstalled(LoginSDK.mContext);
    }




    /**
     * <p>
     * title:分享文本内容到微博
     * </p>
     *
     * @param activity
     * @param sceneType
     * @param content 文本内容
     * @param targetScene
     * @param shareCallback
     */
    public static void shareTextToSinaWeibo(Activity activity, int sceneType, final String content, final int targetScene, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareTextToSinaWeibo  activity:" + activity + "  text:" + content + "  targetScene:" + targetScene);
        if (activity == null) {
            return;
        }
        // Only the description carries the text. The installed check in the callback decides
        // between shareToSina with the callback and a system share without it.
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity _activity = LoginShareEntryActivity.getActivityRef();
                if (_activity != null) {
                    final ShareContent _shareContent = new ShareContent();
                    _shareContent.setScene(sceneType);
                    _shareContent.setDesc(content);
                    if (Commons.isSinaWeiboInstalled(LoginSDK.mContext)) {
                        _shareContent.setShareType(ShareCommons.TYPE_SINA);
                        // shareCallback is forwarded only on this branch; the else branch below
                        // sends the same content through the system share and the callback is not
                        // invoked from this class.
                        ShareHelper.getInstance().shareToSina(_activity, _shareContent,shareCallback);
                    } else {
                        _shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(_activity, _shareContent);
                    }
                }
            }
        });
    }

    /**
     * <p>
     * title:分享网页url到微博
     * </p>
     * @param activity
     * @param sceneType
     * @param title
     * @param description
     * @param webPage
     * @param icon
     * @param scene
     * @param shareCallback
     */
    public static void shareWebPageUrlToSinaWeibo(Activity activity, int sceneType, final String title, final String description, final String webPage, final String icon, final int scene, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToSinaWeibo  activity:" + activity + "  sceneType:" + sceneType + "  title:" + title + "  description:" + description + "  webPageUrl:" + webPage + "  thumbImagePath:" + icon + "  targetScene:" + scene);
        if (activity == null) {
            return;
        }

        // The icon path is captured as final and decoded only inside onStartUp, so the decode runs
        // in the callback rather than in the calling method.
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity _activity = LoginShareEntryActivity.getActivityRef();
                if (_activity != null) {
                    final ShareContent _shareContent = new ShareContent();
                    _shareContent.setScene(sceneType);
                    _shareContent.setTitle(title);
                    _shareContent.setDesc(description);
                    _shareContent.setTargetUrl(webPage);
                    // The thumbnail is scaled to a fixed 120x120 whatever the source shape, so the
                    // aspect ratio is not kept. For example, a 640x480 icon comes out 120x120 and
                    // is stretched vertically. The decoded original is recycled only after the
                    // scaled copy has been made from it, and only when it is not that copy (a
                    // 120x120 icon comes back as is). An icon that does not decode leaves the
                    // share without a thumbnail.
                    Bitmap img = BitmapFactory.decodeFile(icon);
                    if (img != null) {
                        Bitmap myThumb = Bitmap.createScaledBitmap(img, 120,120, true);
                        if (myThumb != img) {
                            img.recycle();
                        }
                        _shareContent.setBtIcon(myThumb);
                    }
                    // The thumbnail is attached before the installed check, so the system share
                    // fallback receives the same ShareContent, including any thumbnail.
                    if (Commons.isSinaWeiboInstalled(LoginSDK.mContext)) {
                        _shareContent.setShareType(ShareCommons.TYPE_SINA);
                        ShareHelper.getInstance().shareToSina(_activity, _shareContent,shareCallback);
                    } else {
                        _shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(_activity, _shareContent);
                    }
                }
            }
        });

    }

    /**
     * <p>
     * title:分享图片内容到微博
     * </p>
     *
     * @param activity
     * @param sceneType
     * @param localImagePath
     *      本地图片路径（缩略图缩放到120*120）
     * @param targetScene
     * @param shareCallback
     */
    public static void shareImageToSinaWeibo(Activity activity, int sceneType, final String localImagePath, final int targetScene, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareImageToSinaWeibo  activity:" + activity + "  sceneType:" + sceneType + "  imagePath:" + localImagePath + "  targetScene:" + targetScene);
        if (activity == null) {
            return;
        }
        // Content assembly, decoding and the Sina Weibo check all happen in the startup callback;
        // targetScene is logged but never stored on the content.
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity _activity = LoginShareEntryActivity.getActivityRef();
                if (_activity != null) {
                    final ShareContent _shareContent = new ShareContent();
                    _shareContent.setScene(sceneType);
                    _shareContent.setImgPath(localImagePath);
                    // The same path feeds both the full image path and the 120x120 thumbnail, so
                    // the share carries both. As with the web page variant, the thumbnail
                    // stretches a non-square image to a square, keeps a 120x120 image as is, and
                    // is left out when the image does not decode.
                    Bitmap img = BitmapFactory.decodeFile(localImagePath);
                    if (img != null) {
                        Bitmap myThumb = Bitmap.createScaledBitmap(img, 120,120, true);
                        if (myThumb != img) {
                            img.recycle();
                        }
                        _shareContent.setBtIcon(myThumb);
                    }
                    // Both branches get the image path plus any thumbnail built above; only the
                    // Sina Weibo branch passes shareCallback.
                    if (Commons.isSinaWeiboInstalled(LoginSDK.mContext)) {
                        _shareContent.setShareType(ShareCommons.TYPE_SINA);
                        ShareHelper.getInstance().shareToSina(_activity, _shareContent,shareCallback);
                    } else {
                        _shareContent.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(_activity, _shareContent);
                    }
                }
            }
        });
    }

}
