/*
 * Wraps android.util.Log behind one static switch, so all ad logging can be turned on or off
 * together. Every message goes under the tag "AdLog" and is dropped while logging is disabled.
 */
package com.jaltalor.brainstorm.ad;

import android.util.Log;

public class AdLog {

    private static final String TAG = "AdLog";

    /**
     * Logging is off until enableLog(true) is called.
     */
    private static boolean sEnabled = false;

    public static void enableLog(boolean enable){
        sEnabled = enable;
    }

    public static void d(String msg){
        if(sEnabled)
            Log.d(TAG, msg);

    }

    public static void v(String msg){
        if(sEnabled)
            Log.v(TAG, msg);

    }


    /**
     * String.format runs before the enabled check, so the formatting cost is paid even when
     * logging is off.
     */
    public static void d(String format, Object... args){
        d(String.format(format, args));
    }

    public static void e(String msg){
        if(sEnabled)
            Log.e(TAG, msg);

    }

    /**
     * A call e("msg", throwable) resolves to this overload, not to the varargs formatting one.
     */
    public static void e(String msg, Throwable thr){
        if(sEnabled)
            Log.e(TAG, msg, thr);

    }


    public static void e(String format, Object... args){
        e(String.format(format, args));
    }

    public static void i(String msg){
        if(sEnabled)
            Log.i(TAG, msg);

    }

    public static void i(String format, Object... args){
        i(String.format(format, args));
    }


}
