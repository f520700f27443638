package com.ixvotec.share.item;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * Package-private, so it is visible only inside com.ixvotec.share.item.
 */
class FacebookLoginCallback implements FacebookCallback<LoginResult> {

}
