/*
 * Wraps android.util.Log behind a global on/off switch and a minimum priority, so each v/d/i/w/e
 * call logs only when logging is enabled and the configured level is at or below that call's
 * priority. The formatted overloads go through logFormat, which renders String[] arguments as
 * bracketed lists, applies String.format and prefixes the calling thread's id. Both settings are
 * static and shared by every caller.
 */
package com.sylelix.innocommon.utils.captcha;

import android.util.Log;

import com.sylelix.innocommon.utils.Tools;

/**
 * 日志工具类
 */

public class LogUtils {

    private static boolean enableLog = Tools.DEBUG;

    /**
     * Must be declared after enableLog because it reads it during static initialisation; with
     * debug on, INFO and above pass, otherwise only ERROR does.
     */
    private static int level = enableLog ? Log.INFO : Log.ERROR;

    public static void setLogEnable(boolean enable) {
        enableLog = enable;
    }

    /**
     * Expects Log priority constants, e.g. Log.WARN suppresses v, d and i calls.
     */
    public static void setLogLevel(int _level) {
        level = _level;
    }

    public static void v(String TAG, String msg) {
        if (enableLog && level <= Log.VERBOSE)
            Log.v(TAG, msg);
    }

    public static void v(String TAG, String msg, Object... arg) {
        if (enableLog && level <= Log.VERBOSE)
            Log.v(TAG, logFormat(msg, arg));
    }

    public static void d(String TAG, String msg) {
        if (enableLog && level <= Log.DEBUG)
            Log.d(TAG, msg);
    }

    public static void d(String TAG, String msg, Object... arg) {
        if (enableLog && level <= Log.DEBUG)
            Log.d(TAG, logFormat(msg, arg));
    }

    public static void i(String TAG, String msg) {
        if (enableLog && level <= Log.INFO)
            Log.i(TAG, msg);
    }

    public static void i(String TAG, String msg, Object... arg) {
        if (enableLog && level <= Log.INFO)
            Log.i(TAG, logFormat(msg, arg));
    }

    public static void w(String TAG, String msg) {
        if (enableLog && level <= Log.WARN)
            Log.w(TAG, msg);
    }

    public static void w(String TAG, String msg, Object... arg) {
        if (enableLog && level <= Log.WARN)
            Log.w(TAG, logFormat(msg, arg));
    }

    public static void e(String TAG, String msg) {
        if (enableLog && level <= Log.ERROR)
            Log.e(TAG, msg);
    }

    public static void e(String TAG, String msg, Object... arg) {
        if (enableLog && level <= Log.ERROR)
            Log.e(TAG, logFormat(msg, arg));
    }

    /**
     * Checks only the switch, not the level, and prints via printStackTrace instead of Log.
     */
    public static void e(Throwable throwable) {
        if (enableLog)
            throwable.printStackTrace();
    }

    /**
     * Ignores enableLog, so this still logs at error priority when logging is switched off, as
     * long as the level is ERROR or lower.
     */
    public static void wtf(String TAG, String msg) {
        if (level <= Log.ERROR) {
            Log.e(TAG, msg);
        }
    }

    public static void wtf(String TAG, String msg, Object... arg) {
        if (level <= Log.ERROR)
            Log.e(TAG, logFormat(msg, arg));
    }


    private static String prettyArray(String[] arg) {
        if (arg.length == 0)
            return "[]";

        StringBuilder s = new StringBuilder("[");

        // The final element is appended without a trailing ", ", so {"a","b"} gives "[a, b]".
        final int lastIndex = arg.length - 1;
        for (int i = 0; i < lastIndex; ++i) {
            s.append(arg[i]).append(", ");
        }

        return s.append(arg[lastIndex]).append("]").toString();
    }

    /**
     * String[] elements are replaced in the passed array before formatting; e.g. "%d %s" with (1,
     * {"a","b"}) on thread 7 yields "[7] 1 [a, b]".
     */
    private static String logFormat(String str, Object... arg) {
        for (int i = 0; i < arg.length; ++i) {
            if (arg[i] instanceof String[])
                arg[i] = prettyArray((String[]) arg[i]);
        }

        String _str = String.format(str, arg);

        return "[" + Thread.currentThread().getId() + "] " + _str;
    }
}
