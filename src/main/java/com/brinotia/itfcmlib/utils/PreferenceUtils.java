/*
 * Typed get and put helpers over one SharedPreferences file named it_push, which each call opens
 * in private mode. The writers use commit, so they return only after the value has been written.
 * One key holds one type: a value written with putInt must be read back with getInt.
 */
package com.brinotia.itfcmlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("it_push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // commit is synchronous; its boolean result is not checked, and the caller gets no report
        // of a failed write.
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is missing, and also when reading throws, as with a null
     * context or a non-int value stored under the key; the error is logged.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        int value = defaultValue;
        try {
            SharedPreferences sp = context.getSharedPreferences("it_push",
                    Context.MODE_PRIVATE);
            value = sp.getInt(key, defaultValue);
        } catch (Exception e) {
            PushLogger.log("sp get int error" + e.toString());
        }
        return value;
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("it_push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        // Unlike getInt, the other getters have no catch, so a stored value of another type
        // throws ClassCastException.
        SharedPreferences sp = context.getSharedPreferences("it_push", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences("it_push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("it_push", Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }


    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("it_push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * PushLogger reads is_debug through this method, so a non-boolean stored under that key throws
     * inside every log call.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("it_push", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }
}
