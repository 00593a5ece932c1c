/*
 * Logs JSON text pretty-printed at debug level under one shared tag; text that does not parse is
 * logged as an error instead.
 */
package com.sylelix.innocommon.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class Logger {

    private static final Settings settings = new Settings();

    public static Settings init(String tag) {
        // The tag is global, so every later call, from any caller, logs under it.
        settings.tag = tag;
        return settings;
    }

    public static void json(String json) {
        try {
            // Trimming first lets leading whitespace pass the "[" check; a null argument throws
            // here and ends up in the error log as "Invalid Json: null".
            json = json.trim();
            // Text starting with "[" is read as an array and anything else as an object, indented
            // by two spaces.
            Log.d(settings.tag, json.startsWith("[") ? new JSONArray(json).toString(2) : new JSONObject(json).toString(2));
        } catch (Exception e) {
            Log.e(settings.tag, "Invalid Json: " + json);
        }
    }
}
