/*
 * Build-flavor check whose single query returns false in every case.
 */
package com.ixvotec.util;

public class FlavorUtil {
    private static final String FLAVOR_OPPO_INDIA = "oppo_india";

    public static boolean isOppoIndiaFlavor() {
        return false;
    }
}
