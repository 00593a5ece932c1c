/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): tracked events are logged and kept
 * instead of being sent to AppsFlyer.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public final List<String> trackedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs and keeps the name; AppsFlyer sends it.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyerLib", "trackEvent " + eventName + " " + eventValues);
        trackedEvents.add(eventName);
    }
}
