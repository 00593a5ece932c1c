/*
 * Builds the device description sent with tracking data: the ANDROID_ID, the app version and a
 * per-install UUID are read once in the constructor, while model, brand, OS release and SDK
 * version are read fresh on each getter call. cid and the custom cp map are set only through their
 * setters; the public _ch, _openId and _member_id fields are never set here.
 */
package com.sylelix.innocommon.bean;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.utils.Tools;

import java.util.Map;

public class DeviceInfo {

    public String _ch;
    public String _openId;
    public String _member_id;
    private String cid;
    private String value;
    private String android_id;
    private String app_version;
    private Map<String, Object> cp;

    public DeviceInfo(Context context) {
        // The ANDROID_ID comes from the secure settings each time an instance is built; it is not
        // stored.
        android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // On any failure the error goes to Tools.e and app_version stays null.
            app_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Tools.e(e);
        }
        // The device id is a UUID made once per install and kept in the preferences.
        value = Tools.getSharedPreferencesData(context, Constant.ConstantKey.DEVICE_UUID);
        // Only an empty or missing stored value produces a new UUID, so every later instance
        // reuses the one already saved.
        if (TextUtils.isEmpty(value)) {
            value = Tools.getUUID();
            Tools.setSharedPreferencesData(context, Constant.ConstantKey.DEVICE_UUID, value);
        }
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSv() {
        return Constant.SDK_VERSION;
    }

    public String getValue() {
        return value;
    }

    public void setCp(Map<String, Object> cp) {
        this.cp = cp;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOs_version() {
        return Build.VERSION.RELEASE;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getAndroid_id() {
        return android_id;
    }
}
