/*
 * Reports whether this app may post notifications, through the AndroidX compatibility helper.
 */
package com.brinotia.itfcmlib.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class Utils {

    //是否开启通知权限
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
