/*
 * Gathers the device's report fields once, in the constructor: app id and token from stored
 * preferences, the install channel, whether notifications are allowed, and the app's version name.
 * After construction the fields are read only through getters, so a later change in settings needs
 * a new instance.
 */
package com.brinotia.itfcmlib.bean;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brinotia.itfcmlib.utils.PushLogger;
import com.brinotia.itfcmlib.utils.PreferenceUtils;
import com.brinotia.itfcmlib.utils.Utils;
import com.zallevia.goldentime.common.utils.DeviceInfoUtil;

import java.io.Serializable;

/**
 * The user info reported to the gateway.
 */
public class UserInfoModel implements Serializable {

    private int app_id;
    private String device_token1;
    private String channel;
    private boolean open_notice;
    private String version;

    public UserInfoModel(Context context) {
        // Preferences never written give app_id 0 and an empty token rather than failing.
        this.app_id = PreferenceUtils.getInt(context, "app_id", 0);
        this.device_token1 = PreferenceUtils.getString(context, "token", "");
        String channel = DeviceInfoUtil.getChannelName(context);
        // A null channel is stored as an empty string so the reported field is never null.
        this.channel = channel == null ? "" : channel;
        this.open_notice = Utils.isNotificationEnabled(context);
        String version = null;
        try {
            // A NameNotFoundException is only logged; version then stays null and the next step
            // turns it into an empty string.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            PushLogger.log("get versionName exception:" + e.getMessage());
        }
        this.version = version == null ? "" : version;
    }

    public int getApp_id() {
        return app_id;
    }

    public String getDevice_token1() {
        return device_token1;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isOpen_notice() {
        return open_notice;
    }

    public String getVersion() {
        return version;
    }
}
