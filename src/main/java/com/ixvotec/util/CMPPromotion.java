/*
 * Reporting entry point whose reportData accepts a key and a value and does nothing with them.
 */
package com.ixvotec.util;

public class CMPPromotion {
    public static void reportData(String key, String value) {
    }
}
