/*
 * Kinds of native ad an adapter can load.
 */
package com.jaltalor.brainstorm.ad;

public enum NativeType {

    NATIVE,
    NATIVE_BANNER,
    NATIVE_INT,
    NATIVE_REWARD,
    ;

    /**
     * Matching is case-sensitive; any unknown string maps to NATIVE, and a null string throws
     * NullPointerException.
     */
    public static NativeType fromString(String str) {
        if (str.equals("native")) {
            return NATIVE;
        } else if (str.equals("nativebanner")) {
            return NATIVE_BANNER;
        } else if (str.equals("nativeint")) {
            return NATIVE_INT;
        } else if (str.equals("nativereward")) {
            return NATIVE_REWARD;
        } else {
            return NATIVE;
        }
    }
}
