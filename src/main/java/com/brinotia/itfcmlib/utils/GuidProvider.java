package com.brinotia.itfcmlib.utils;

import android.content.Context;

/**
 * The guid the gateway gave this device, kept in the it_push preferences.
 */
public class GuidProvider {

    public static String getGuid(Context context) {
        // Returns "" until a guid has been saved.
        return PreferenceUtils.getString(context, "guid", "");
    }

    public static void saveGuid(Context context, String guid) {
        PreferenceUtils.putString(context, "guid", guid);
    }
}
