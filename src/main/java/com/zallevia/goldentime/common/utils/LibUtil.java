/*
 * Gives code without a Context the application instance, which is null before GlobalApp.onCreate.
 */
package com.zallevia.goldentime.common.utils;

import android.content.Context;

import com.zallevia.goldentime.common.GlobalApp;

public class LibUtil {

    public static Context getContext() {
        return GlobalApp.get();
    }
}
