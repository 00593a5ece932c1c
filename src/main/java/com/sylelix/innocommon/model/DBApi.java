/*
 * Stores the last parameter string and a growing battery string in the SDK's shared preferences,
 * using the SDK's stored context.
 */
package com.sylelix.innocommon.model;

import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.Tools;

/**
 * Local records kept in the SDK's preferences.
 */
public class DBApi {

    private static final String PARAM = "@_param";
    private static final String BATTERY = "@_battery";

    /**
     * Each call overwrites the earlier value.
     */
    public static void setParam(String param) {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), PARAM, param);
    }

    public static void saveBattery(String battery) {
        // Appends to the stored string instead of replacing it: a stored "80" and a new "75"
        // become "8075", with no separator added.
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), BATTERY, findBattery() + battery);
    }

    public static String findBattery() {
        return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), BATTERY);
    }
}
