package com.zallevia.goldentime.common.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void d(Object... parts) {
        // Each part goes through String.valueOf, so null prints as "null". For example, d("a", 1,
        // null) logs "a 1 null" under the tag LogUtil.
        String[] texts = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            texts[i] = String.valueOf(parts[i]);
        }
        Log.d(TAG, TextUtils.join(" ", texts));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
