package com.ixvotec.loginUtil;

import com.ixvotec.bricksnballs.SharePreferenceHelper;

/**
 * The login libraries' preferences: the app's SharePreferenceHelper under the name they use.
 */
public class BaseSharePreference extends SharePreferenceHelper {
}
