/*
 * Wraps the app's default SharedPreferences in static methods: the typed commit and get helpers do
 * the work, and each named getter and setter pair routes through them with a fixed key. Every
 * helper first calls init with a context from LibUtil if the preferences object is still null, so
 * callers need not call init beforehand. Writers are synchronized and commit synchronously.
 * Readers are unsynchronized and read straight from the preferences object.
 */
package com.zallevia.goldentime.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {
    /**
     * Set once by init and then reused. It stays null if init's lookup throws, and in that case
     * every helper retries init on its next call.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Holds only the editor of the most recent write and carries no state between calls, since
     * every writer replaces it.
     */
    private static SharedPreferences.Editor mEditor;
    /**
     * These strings are the keys on disk, so changing any of them leaves values saved under the
     * old key unreachable.
     */
    private final static String TOKEN = "token";

    private final static String SPLASH = "splash";

    /**
     * Unlike the other keys this one is uppercase, and keys are case-sensitive, so "cash" would be
     * a separate entry.
     */
    private final static String CASH = "CASH";

    private final static String USERINFO = "userinfo";

    private final static String HISTORY_SEARCH = "history_search";

    private final static String MOBILE = "mobile";

    private final static String OPEN_SPLASH = "open_splash";

    /**
     * The key is spelled "verison" and must stay that way, or versions already saved can no longer
     * be read.
     */
    private final static String VERSION = "verison";

    public static void init(Context context) {
        // The null check turns repeated init calls into no-ops, so the context from the first
        // successful call is the one used.
        if (mSharedPreferences == null) {
            try {
                mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static String getToken() {
        return PreferenceUtil.getString(TOKEN, "");
    }

    public static void setToken(String token) {
        PreferenceUtil.commitString(TOKEN, token);
    }

    public static String getSplash() {
        return PreferenceUtil.getString(SPLASH, "");
    }

    public static void setSplash(String splash) {
        PreferenceUtil.commitString(SPLASH, splash);
    }

    /**
     * The value is stored as a float, so large amounts are rounded: 123456.78 reads back as
     * 123456.78125.
     */
    public static void setCash(float cash) {
        PreferenceUtil.commitFloat(CASH, cash);
    }

    public static float getCash() {
        // Returns 0 until setCash has been called.
        return PreferenceUtil.getFloat(CASH, 0);
    }

    public static String getUserinfo() {
        return PreferenceUtil.getString(USERINFO, "");
    }

    public static String getHistorySearch() {
        return PreferenceUtil.getString(HISTORY_SEARCH, "");
    }

    public static void setHistorySearch(String historySearch) {
        PreferenceUtil.commitString(HISTORY_SEARCH, historySearch);
    }

    public static void setUserinfo(String userinfo) {
        PreferenceUtil.commitString(USERINFO, userinfo);
    }

    public static void setMobile(String mobile) {
        PreferenceUtil.commitString(MOBILE, mobile);
    }

    public static String getMobile() {
        return PreferenceUtil.getString(MOBILE, "");
    }

    public static void setOpenSplash(String openSplash) {
        PreferenceUtil.commitString(OPEN_SPLASH, openSplash);
    }

    /**
     * Reads the key that setOpenSplash writes and returns an empty string until that setter has
     * run.
     */
    public static String getOpenAdver() {
        return PreferenceUtil.getString(OPEN_SPLASH, "");
    }

    public static String getVersion() {
        return PreferenceUtil.getString(VERSION, "");
    }

    public static void setVersion(String version) {
        PreferenceUtil.commitString(VERSION, version);
    }

    /**
     * Removing a key that is not present still commits, and the file stays unchanged.
     */
    public static synchronized void removeKey(String key) {
        if (mSharedPreferences == null) {
            init(LibUtil.getContext());
        }
        // Each write takes a fresh editor and commits synchronously, so it blocks the calling
        // thread on disk I/O and the value is persisted before the method returns. The shared
        // mEditor field is overwritten on every call, so the writers are synchronized to keep each
        // one's edit and commit together.
        mEditor = mSharedPreferences.edit();
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * Clears every entry in the default preferences file, not only the keys declared here, so
     * anything else the app stores there is lost too.
     */
    public static synchronized void removeAll() {
        if (mSharedPreferences == null) {
            init(LibUtil.getContext());
        }
        mEditor = mSharedPreferences.edit();
        mEditor.clear();
        mEditor.commit();
    }

    public static synchronized void commitString(String key, String value) {
        if (mSharedPreferences == null) {
            init(LibUtil.getContext());
        }
        mEditor = mSharedPreferences.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * The read takes no lock, so a reader running alongside a writer sees either the old or the
     * new value. A key that was never written yields defaultValue.
     */
    public static String getString(String key, String defaultValue) {
        if (mSharedPreferences == null) {
            init(LibUtil.getContext());
        }
        return mSharedPreferences.getString(key, defaultValue);
    }

    public static synchronized void commitInt(String key, int value) {
        if (mSharedPreferences == null) {
            init(LibUtil.getContext());
        }
        mEditor = mSharedPreferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * Reading a key with a type other than the one it was committed as throws ClassCastException,
     * so each key must be read with the getter that matches its commit method.
     */
    public static int getInt(String key, int defaultValue) {
        if (mSharedPreferences == null) {
            init(LibUtil.getContext());
        }
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public static synchronized void commitLong(String key, long value) {
        if (mSharedPreferences == null) {
            init(LibUtil.getContext());
        }
        mEditor = mSharedPreferences.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public static long getLong(String key, long defaultValue) {
        if (mSharedPreferences == null) {
            init(LibUtil.getContext());
        }
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public static synchronized void commitBoolean(String key, boolean value) {
        if (mSharedPreferences == null) {
            init(LibUtil.getContext());
        }
        mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * Autoboxes the primitive that the preferences object returns into a Boolean.
     */
    public static Boolean getBoolean(String key, boolean defaultValue) {
        if (mSharedPreferences == null) {
            init(LibUtil.getContext());
        }
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public static synchronized void commitFloat(String key, float value) {
        if (mSharedPreferences == null) {
            init(LibUtil.getContext());
        }
        mEditor = mSharedPreferences.edit();
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    /**
     * This is the reader behind getCash, and it pairs with commitFloat.
     */
    public static float getFloat(String key, float defaultValue) {
        if (mSharedPreferences == null) {
            init(LibUtil.getContext());
        }
        return mSharedPreferences.getFloat(key, defaultValue);
    }


}
