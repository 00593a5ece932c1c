/*
 * Builds the payload for a message-status report. The constructor fills the device and app
 * identity from ITPushClient.context: guid from GuidProvider, imei from DeviceInfoUtil, app_id
 * from the it_push preferences (default 0), and open_id from an optional class loaded by
 * reflection. The caller still has to attach id_types, and try_time stays 0 unless it is set. The
 * receivers create one instance per report and wrap it in a ClientMsgNotifyBean.
 */
package com.brinotia.itfcmlib.bean;

import android.content.Context;

import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.utils.GuidProvider;
import com.brinotia.itfcmlib.utils.PushLogger;
import com.brinotia.itfcmlib.utils.PreferenceUtils;
import com.zallevia.goldentime.common.utils.DeviceInfoUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

public class NotifyDataBean implements Serializable {

    private List<IdTypesBean> id_types;
    private String guid;
    private int try_time;
    private String imei;
    private String open_id;
    private int app_id;

    /**
     * Every lookup reads ITPushClient.context as it is when the object is built, and each new
     * instance repeats all four lookups.
     */
    public NotifyDataBean() {
        this.guid = GuidProvider.getGuid(ITPushClient.context);
        this.imei = DeviceInfoUtil.getPhoneIMEI(ITPushClient.context);
        this.open_id = getTK();
        // A missing app_id key gives 0, and so does a read failure, because PreferenceUtils.getInt
        // catches it.
        this.app_id = PreferenceUtils.getInt(ITPushClient.context, "app_id", 0);
    }

    public List<IdTypesBean> getId_types() {
        return id_types;
    }

    public void setId_types(List<IdTypesBean> id_types) {
        this.id_types = id_types;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getTry_time() {
        return try_time;
    }

    public void setTry_time(int try_time) {
        this.try_time = try_time;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    // 通过反射从可选的 InnoMain SDK 获取 TK，SDK 不存在时返回空字符串
    private String getTK() {
        String tk = "";
        // Every failure is caught and logged, leaving tk empty: the class may be absent, it may
        // lack checkInfo(Context) or an accessible no-arg constructor, or the result may not be a
        // String.
        try {
            Class<?> cls = Class.forName("com.sylelix.innosdk.pb.InnoMain");
            Method method = cls.getMethod("checkInfo", new Class[]{Context.class});
            Object instance = cls.newInstance();
            tk = (String) method.invoke(instance, ITPushClient.context);
            PushLogger.log("TK:" + tk);
        } catch (Exception e) {
            PushLogger.log("get TK exception:" + e.getMessage());
        }

        return tk;
    }


}
