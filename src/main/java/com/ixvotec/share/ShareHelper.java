/*
 * Holds one process-wide list of share platforms waiting for activity results. Each share call
 * builds a platform, registers it, then starts it; the host forwards results to onActivityResult,
 * which offers them to every registered platform, and a platform removes itself once it has
 * handled its own request code. reportShareData turns one share step into a share_data event with
 * four int fields.
 */
package com.ixvotec.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.share.item.FacebookPlatform;
import com.ixvotec.share.item.InstagramPlatform;
import com.ixvotec.share.item.SharePlatform;
import com.ixvotec.share.item.SinaPlatform;
import com.ixvotec.share.item.SystemSharePlatform;
import com.ixvotec.share.item.TwitterPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the share.item platform for each share and keeps it registered for activity results
 * until the platform unregisters itself.
 */
public class ShareHelper {
    public static final String EVENT_SHARE_DATA = "share_data";

    /**
     * Shared by all shares; several platforms can wait at once, each on its own request code.
     */
    private final List<IActivityResult> activityResults = new ArrayList<>();

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once, under the JVM's class-initialisation lock.
     */
    private static class InstanceHolder {
        private static final ShareHelper instance = new ShareHelper();
    }

    public static ShareHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void shareToSystem(Activity activity, ShareContent content) {
        share(new SystemSharePlatform(activity), content);
    }

    /**
     * type is ShareCommons.TYPE_FB_TIMELINE or TYPE_FB_MESSENGER.
     */
    public void shareToFacebook(Activity activity, ShareContent content, int type, IShareCallback callback) {
        share(new FacebookPlatform(activity, type, callback), content);
    }

    public void shareToTwitter(Activity activity, ShareContent content, IShareCallback callback) {
        share(new TwitterPlatform(activity, callback), content);
    }

    public void shareToInstagram(Activity activity, ShareContent content, IShareCallback callback) {
        share(new InstagramPlatform(activity, callback), content);
    }

    public void shareToSina(Activity activity, ShareContent content, IShareCallback callback) {
        share(new SinaPlatform(activity, callback), content);
    }

    private void share(SharePlatform platform, ShareContent content) {
        // Registered before the share starts, so the platform is already listed by the time any
        // result can arrive.
        activityResults.add(platform);
        platform.shareContent(content);
    }

    /**
     * Hands the result to every registered platform; each one picks its own request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates a copy because platforms call unRegisterActivityResult from inside their own
        // onActivityResult; removing from the live list during the loop would throw
        // ConcurrentModificationException.
        for (IActivityResult activityResult : new ArrayList<>(activityResults)) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void unRegisterActivityResult(IActivityResult activityResult) {
        activityResults.remove(activityResult);
    }

    /**
     * Reports one step of a share: tab (scene), function (content type), area (platform) and
     * action (2 open, 3 success, 4 failure, 5 cancel).
     */
    public void reportShareData(int tab, int function, int area, int action) {
        Bundle params = new Bundle();
        params.putInt("tab", tab);
        params.putInt("function", function);
        params.putInt("area", area);
        params.putInt("action", action);
        FBInfocClient.getInst().logEvent(EVENT_SHARE_DATA, params);
    }
}
