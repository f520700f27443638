/*
 * Two-method callback, one called for the granted outcome and one for the denied outcome.
 */
package com.ixvotec.util;

public interface PermissionListener {
    void onGranted();
    void onDenied();
}
