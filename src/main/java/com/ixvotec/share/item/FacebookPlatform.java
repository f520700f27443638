/*
 * Runs one Facebook share from start to result. shareContent remembers the content, logs the click
 * events, reports action 2, then builds a ShareDialog or MessageDialog, keeps its request code and
 * registers this object with the CallbackManager before showing it. ShareHelper later forwards
 * every activity result; only the dialog's code is passed to the CallbackManager, which calls
 * onSuccess, onCancel or onError. Each of these ends in onShareResult, which reports the outcome,
 * unregisters from ShareHelper and finishes, so one platform object serves one share.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;

/**
 * Shares to the Facebook timeline (ShareDialog, type 2) or to Messenger (MessageDialog, type 3)
 * through the Facebook share SDK. The dialog's result comes back through onActivityResult and its
 * CallbackManager.
 */
public class FacebookPlatform extends SharePlatform implements FacebookCallback<Sharer.Result> {

    /**
     * Chooses the dialog and is also passed to shareResultNotifyJNI as the platform type.
     */
    private final int type;
    /**
     * One manager per share; the same one is registered with the dialog and fed the results.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private ShareContent currentContent;
    /**
     * Zero until shareContent reads it from the dialog.
     */
    private int requestCode;

    public FacebookPlatform(Context context, int type, IShareCallback shareCallback) {
        super(context, null, shareCallback);
        this.type = type;
    }

    private boolean isMessenger() {
        return type == ShareCommons.TYPE_FB_MESSENGER;
    }

    /**
     * A photo share carries only the bitmap decoded from imgPath; any other type becomes a link
     * share with title and description, adding the URL and image only when their strings are
     * non-empty.
     */
    private com.facebook.share.model.ShareContent createContent(ShareContent shareContent) {
        if (shareContent.getShareContentType() == ShareContent.SHARE_CONTENT_PHOTO) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(BitmapFactory.decodeFile(shareContent.getImgPath()))
                    .build();
            return new SharePhotoContent.Builder().addPhoto(photo).build();
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentTitle(shareContent.getTitle())
                .setContentDescription(shareContent.getDesc());
        if (!TextUtils.isEmpty(shareContent.getTargetUrl())) {
            builder.setContentUrl(Uri.parse(shareContent.getTargetUrl()));
        }
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            builder.setImageUrl(Uri.parse(shareContent.getImageUrl()));
        }
        return builder.build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the dialog's own request code is taken; the callbacks below then end the share.
        if (requestCode == this.requestCode) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Success, cancel and failure map to actions 3, 5 and 4 for reportShareData.
     */
    @Override
    public void onSuccess(Sharer.Result result) {
        onShareResult(ShareCommons.RESULT_SUCCESS, isMessenger() ? FBInfocClient.EVENT_ACTION_FB_MESSENGER_SUCCESS
                : FBInfocClient.EVENT_ACTION_FB_TIMELINE_SUCCESS, 3);
    }

    @Override
    public void onCancel() {
        onShareResult(ShareCommons.RESULT_CANCEL, isMessenger() ? FBInfocClient.EVENT_ACTION_FB_MESSENGER_CANCEL
                : FBInfocClient.EVENT_ACTION_FB_TIMELINE_CANCEL, 5);
    }

    @Override
    public void onError(FacebookException error) {
        CMLog.d("FacebookPlatform.onError " + error);
        onShareResult(ShareCommons.RESULT_FAIL, isMessenger() ? FBInfocClient.EVENT_ACTION_FB_MESSENGER_FAILD
                : FBInfocClient.EVENT_ACTION_FB_TIMELINE_FAILD, 4);
    }

    /**
     * currentContent was set by shareContent, which must have run first; each event is logged once
     * plain and once with the scene suffix appended, and the same action number goes to
     * reportShareData.
     */
    private void onShareResult(int result, String event, int action) {
        String sceneType = FBInfocClient.getSceneTypeStr(currentContent.getScene());
        shareResultNotifyJNI(type, result);
        logEvent(event);
        logEvent(event + sceneType);
        ShareHelper.getInstance().reportShareData(FBInfocClient.getTabByScene(currentContent.getScene()),
                FBInfocClient.getFunction1(),
                FBInfocClient.getArea1BySceneAndType(currentContent.getScene(), currentContent.getShareType()), action);
        ShareHelper.getInstance().unRegisterActivityResult(this);
        finish();
    }

    @Override
    public void shareContent(ShareContent shareContent) {
        this.currentContent = shareContent;
        String sceneType = FBInfocClient.getSceneTypeStr(shareContent.getScene());
        // The Messenger type picks the Messenger click event; any other type picks the timeline
        // one.
        String event = isMessenger() ? FBInfocClient.EVENT_CLICK_FB_MESSENGER : FBInfocClient.EVENT_CLICK_FB_TIMELINE;
        // Logging first also initialises the Facebook SDK (FBInfocClient), which the dialogs need.
        logEvent(event);
        logEvent(event + sceneType);
        ShareHelper.getInstance().reportShareData(FBInfocClient.getTabByScene(shareContent.getScene()),
                FBInfocClient.getFunction1(),
                FBInfocClient.getArea1BySceneAndType(shareContent.getScene(), shareContent.getShareType()), 2);

        // mContext must be an Activity or this cast throws.
        Activity activity = (Activity) mContext;
        FacebookDialogBase<com.facebook.share.model.ShareContent, Sharer.Result> dialog =
                isMessenger() ? new MessageDialog(activity) : new ShareDialog(activity);
        // Read before show, since onActivityResult ignores every other request code.
        requestCode = dialog.getRequestCode();
        // Registered before show so the CallbackManager knows where to deliver this dialog's
        // result.
        dialog.registerCallback(callbackManager, this);
        dialog.show(createContent(shareContent));
    }
}
