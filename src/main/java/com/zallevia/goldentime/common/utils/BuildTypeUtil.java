/*
 * Reports the build type with fixed answers (production true, UAT, staging and debug false); only
 * isNotProduction varies, by reading BuildConfig.DEV_MODE.
 */
package com.zallevia.goldentime.common.utils;

import com.zallevia.goldentime.common.BuildConfig;

public class BuildTypeUtil {

    public static boolean isUAT() {
        return false;
    }

    public static boolean isStaging() {
        return false;
    }

    public static boolean isProduction() {
        return true;
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isNotProduction() {
        return BuildConfig.DEV_MODE;
    }

}
