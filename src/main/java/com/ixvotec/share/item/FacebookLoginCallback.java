package com.ixvotec.share.item;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * Package-private, so it is visible only inside com.ixvotec.share.item. Nothing uses it yet, so
 * it leaves the FacebookCallback methods to a subclass.
 */
abstract class FacebookLoginCallback implements FacebookCallback<LoginResult> {

}
