/*
 * WXEntryActivity receives results sent back from WeChat through the WeChat open SDK. On creation,
 * and again when a new intent reuses the running instance, it builds an IWXAPI for
 * AppKeys.WX_APP_ID and hands the current intent to handleIntent with itself as the handler. The
 * SDK then calls onReq or onResp. onResp passes every response to WechatHelper, turns the error
 * code into a small result code for the share listener, and always closes the activity.
 */
package com.ixvotec.bricksnballs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.Login.AppKeys;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.libwechat.WechatHelper;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.share.IActivityResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must run before any later intent
     * is handled.
     */
    private IWXAPI api;

    /**
     * handleIntent parses the intent that launched this activity and calls back onReq or onResp on
     * this instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CMLog.d("LoginSDK", "WXEntryActivity.onCreate");
        api = WXAPIFactory.createWXAPI(this, AppKeys.WX_APP_ID, false);
        api.registerApp(AppKeys.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CMLog.d("LoginSDK", "WXEntryActivity.onNewIntent");
        // setIntent makes getIntent return the latest intent rather than the one that first
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        CMLog.d("LoginSDK", "WXEntryActivity.onReq   content is " + req.toString());
    }

    /**
     * The raw response always goes to WechatHelper first, whatever its type or error code.
     */
    @Override
    public void onResp(BaseResp resp) {
        CMLog.d("LoginSDK", "WXEntryActivity.onResp  result code is " + resp.errCode + ", err string is " + resp.errStr);
        WechatHelper.getInstance().onResp(resp);
        // ERR_OK maps to 1 and ERR_USER_CANCEL to 2; ERR_AUTH_DENIED and every other code fall
        // through to 3. For example, a sent-failed code yields 3.
        int result;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = 1;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = 2;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:
                result = 3;
                break;
        }

        // Only non-auth (share) responses are forwarded to the share listener
        if(resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            IActivityResult listener = LoginShareHelper.getInstance().getShareWechatListener();
            if (listener != null) {
                // The listener is called with request code 1002 and no data Intent, so only the
                // result code carries the outcome.
                listener.onActivityResult(1002, result, null);
            }
        }
        // Runs for auth and share responses alike, so the activity never stays open after a
        // response.
        finish();
    }
}
