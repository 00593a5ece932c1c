/*
 * Queues tracked events with the upload manager and builds the common key-value part of a batch.
 * That part is the SDK version, the fields of the shared device record, and any extra common data.
 */
package com.sylelix.innocommon.utils;

import android.content.Context;

import com.sylelix.innocommon.bean.DeviceInfo;
import com.sylelix.innocommon.bean.TrackerInfo;
import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.constant.Constant.ConstantKey;
import com.sylelix.innocommon.utils.upload.UploadEventDataMananger;

import java.util.HashMap;
import java.util.Map;

public class EventUtil {

    public static void setAction(Context context, TrackerInfo info) {
        // The event goes to the upload manager singleton. The context is not used.
        UploadEventDataMananger.getInstance().addActionTask(info);
    }

    /**
     * The common part of a batch, built when the batch is sent: device fields and the data given
     * to setCommonReport.
     */
    public static Map<String, String> getCommon(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        DeviceInfo info = AppInfomation.deviceInfo;
        map.put(ConstantKey.SDK_VERSION, Constant.SDK_VERSION);
        // Device fields are added only once AppInfomation.deviceInfo has been set. Before that the
        // map holds only the SDK version plus any common data.
        if (info != null) {
            map.put(ConstantKey.DEVICE_UUID, info.getValue());
            map.put(ConstantKey.ANDROID_ID, info.getAndroid_id());
            map.put(ConstantKey.MODEL, info.getModel());
            map.put(ConstantKey.BRAND, info.getBrand());
            map.put(ConstantKey.OS_VERSION, info.getOs_version());
            map.put(ConstantKey.APP_VERSION, info.getApp_version());
            map.put(ConstantKey.CHANNEL, info._ch);
            map.put(ConstantKey.USER_ID, info._member_id);
            map.put(ConstantKey.AC_OPENID, info._openId);
        }
        // putAll runs last. If commonData holds the same key as one of the device entries, its
        // value replaces the device value.
        if (Constant.commonData != null) {
            map.putAll(Constant.commonData);
        }
        return map;
    }
}
