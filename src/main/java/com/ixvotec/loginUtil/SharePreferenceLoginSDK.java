package com.ixvotec.loginUtil;

/**
 * What LoginSDK.init opens: BaseSharePreference, started with init(Context).
 */
public class SharePreferenceLoginSDK extends BaseSharePreference {
}
