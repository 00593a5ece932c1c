/*
 * Writes library messages to Logcat at error level under the tag it_push, but only while the
 * is_debug preference is true and ITPushClient.context is set.
 */
package com.brinotia.itfcmlib.utils;

import android.content.Context;
import android.util.Log;

import com.brinotia.itfcmlib.ITPushClient;

public class PushLogger {
    private static Boolean isDebugEnabled() {
        Context context =  ITPushClient.context;
        if (context == null) return false;
        return PreferenceUtils.getBoolean(context, "is_debug", false);
    }

    public static void log(String msg) {
        if (isDebugEnabled())
            Log.e("it_push",  msg);
    }

}
