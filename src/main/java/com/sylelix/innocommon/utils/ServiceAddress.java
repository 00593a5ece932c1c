/*
 * Holds the collector endpoint URLs, each built from one base by appending the events or filter
 * path. A URL given to setAddress takes precedence over the debug or release base picked by
 * setEnvironment.
 */
package com.sylelix.innocommon.utils;

import android.text.TextUtils;

/**
 * Collector addresses. The default bases are placeholders; an address given through setAddress
 * replaces them.
 */
public class ServiceAddress {

    private static final String RELEASE_ADDRESS = "https://inno.collector.example";
    private static final String DEBUG_ADDRESS = "https://inno-debug.collector.example";

    private static String address;

    public static String autoDeviceInfo = RELEASE_ADDRESS + "/v1/events";
    public static String filterConfig = RELEASE_ADDRESS + "/v1/filter";

    public static void setAddress(String url) {
        if (!TextUtils.isEmpty(url)) {
            address = url;
            setBase(url);
        }
    }

    public static void setEnvironment(boolean debug) {
        // Once setAddress has stored a URL, switching the environment no longer changes the
        // endpoints.
        if (address == null) {
            setBase(debug ? DEBUG_ADDRESS : RELEASE_ADDRESS);
        }
    }

    private static void setBase(String base) {
        // The base is joined exactly as given, so a base ending in a slash yields a double slash
        // before v1.
        autoDeviceInfo = base + "/v1/events";
        filterConfig = base + "/v1/filter";
    }
}
