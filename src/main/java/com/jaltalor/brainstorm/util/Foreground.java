/*
 * Counts started activities through the application's lifecycle callbacks, so that isBackground is
 * true whenever no activity of the app is visible.
 */
package com.jaltalor.brainstorm.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tracks whether any activity of the app is started; the first get(Context) registers it on the
 * application.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground sInstance;

    /**
     * Each onActivityStarted adds one and each onActivityStopped subtracts one; with two started
     * activities and one stopped it stays at 1, so the app counts as foreground.
     */
    private int mStarted = 0;

    public static Foreground get(Context context) {
        if (sInstance == null) {
            sInstance = new Foreground();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    /**
     * Returns null until get(Context) has created the instance and registered it.
     */
    public static Foreground get() {
        return sInstance;
    }

    public boolean isBackground() {
        // A count of zero or less means no activity is started, including the time before any
        // activity has started.
        return mStarted <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
