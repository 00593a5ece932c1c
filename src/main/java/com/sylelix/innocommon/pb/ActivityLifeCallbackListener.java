/*
 * Has the same six hooks as Application.ActivityLifecycleCallbacks, without onActivityDestroyed,
 * so implementers receive those events through the tracker.
 */
package com.sylelix.innocommon.pb;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lifecycle hooks handed on by the tracker's own activity listener.
 */
public interface ActivityLifeCallbackListener {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);
}
