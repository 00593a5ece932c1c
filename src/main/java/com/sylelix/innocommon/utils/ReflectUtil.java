package com.sylelix.innocommon.utils;

import android.app.Activity;

public class ReflectUtil {

    /**
     * Works for any fragment class (framework, support or androidx) through its getActivity.
     */
    public static Activity getActivityFromFragment(Object fragment) {
        try {
            // A null fragment, a class without a public getActivity, or a failing call is logged
            // and gives null.
            Object activity = fragment.getClass().getMethod("getActivity").invoke(fragment);
            if (activity instanceof Activity) {
                return (Activity) activity;
            }
        } catch (Exception e) {
            Tools.e(e);
        }
        return null;
    }
}
