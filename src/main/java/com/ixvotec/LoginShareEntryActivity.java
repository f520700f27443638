/*
 * A short-lived Activity that hosts the login and share flows and forwards its lifecycle to
 * LoginMgr. starLoginShareEntryActivity initializes LoginSDK if needed, stores a one-shot callback
 * and launches this activity. onCreate records a weak reference to the new instance and then fires
 * and clears that callback. onActivityResult passes the result in turn to LoginMgr, ShareHelper
 * and the Wechat and QQ listeners held by LoginShareHelper. It then finishes, so the activity
 * closes after the first result it receives.
 */
package com.ixvotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.share.IActivityResult;
import com.ixvotec.share.ShareHelper;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

public class LoginShareEntryActivity extends Activity {
    public static final String SHARE_TYPE = "share_type";
    /**
     * A weak reference lets the static field outlive the activity without keeping a destroyed
     * instance in memory.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * One-shot: cleared after the first onCreate that sees it; a second start before that onCreate
     * replaces the earlier callback.
     */
    public static StartUpCallback sCallback = null;

    public interface StartUpCallback {
        void onStartUp();
    }

    /**
     * Returns null before any onCreate or once the referenced activity has been collected.
     */
    public static Activity getActivityRef() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * When LoginSDK.mContext is still null, the context must be an Activity, because it is cast
     * for LoginSDK.init.
     */
    public static void starLoginShareEntryActivity(Context context, StartUpCallback startUp) {
        CMLog.d("LoginShareEntryActivity.starLoginShareEntryActivity   LoginSDK.mContext:" + LoginSDK.mContext);
        if (LoginSDK.mContext == null) {
            LoginSDK.init((Activity) context, null, null, null);
        }

        // Stored before the activity is started so that its onCreate finds the callback.
        sCallback = startUp;
        Intent loginIntent = new Intent(context, LoginShareEntryActivity.class);
        safedk_Commons_startActivity(context, loginIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CMLog.d("LoginShareEntryActivity.onActivityResult  start");
        // LoginMgr and ShareHelper always receive the result, and the Wechat and QQ listeners
        // receive it only when set, in that order.
        LoginMgr.getInstance().onActivityResult(requestCode, resultCode, data);
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);

        IActivityResult activityResult = LoginShareHelper.getInstance().getShareWechatListener();
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
        activityResult = LoginShareHelper.getInstance().getShareQQListener();
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
        CMLog.d("LoginShareEntryActivity.onActivityResult  end finish");
        // Finishing here ends the activity after any result, so each login or share flow starts a
        // fresh instance through starLoginShareEntryActivity.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the callback runs so that onStartUp can already reach this instance through
        // getActivityRef.
        activityRef = new WeakReference<>(this);
        CMLog.d("LoginShareEntryActivity.onCreate");
        LoginMgr.getInstance().onCreate(this);

        if (sCallback != null) {
            sCallback.onStartUp();
            sCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginMgr.getInstance().onDestroy(this);
        CMLog.d("LoginShareEntryActivity.onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one and not
        // the launch intent.
        setIntent(intent);
        LoginMgr.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoginMgr.getInstance().onPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginMgr.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LoginMgr.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoginMgr.getInstance().onStop(this);
    }

    /**
     * Returns false for a null intent without calling Commons; otherwise it returns
     * Commons.startActivity's result after logging the call.
     */
    public static boolean safedk_Commons_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/ixvotec/loginUtil/Commons;->startActivity(Landroid/content/Context;Landroid/content/Intent;)Z");
        if (intent == null) {
            return false;
        }
        return Commons.startActivity(context, intent);
    }
}
