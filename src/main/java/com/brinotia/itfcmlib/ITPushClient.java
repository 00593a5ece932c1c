/*
 * Keeps the library's process-wide state in static fields: the context, the shared OkHttp client
 * and the registered PushReceiver. init stores the app id, app key and debug flag in preferences
 * and builds the HTTP client. It then asks Firebase for an instance id, and InstanceIdListener
 * saves the resulting token and calls ITApi.updateUserInfo. ITApi's setAlias and updateUserInfo
 * use the client without checking it, so init must come before them. The receiver is read each
 * time a guid is delivered, so it may be registered before or after init.
 */
package com.brinotia.itfcmlib;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brinotia.itfcmlib.receiver.PushReceiver;
import com.brinotia.itfcmlib.utils.PreferenceUtils;

import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

public class ITPushClient {

    /**
     * Read by InstanceIdListener, which has no context of its own.
     */
    public static Context context;

    /**
     * 客户端初始化
     *
     * @param appId 应用id
     * @param appKey 密钥
     */
    public static void init(Context context, Integer appId, String appKey, Boolean isDebug) {

        // Must be set before the Firebase request below, whose listener reads this field.
        ITPushClient.context = context;

        //设置应用id
        PreferenceUtils.putInt(context, "app_id", appId);

        //设置appKey
        PreferenceUtils.putString(context, "app_key", appKey);

        //设置当前模式
        PreferenceUtils.putBoolean(context, "is_debug", isDebug);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        // BODY level logs full request and response bodies, including the Authorization header,
        // through PushLogger.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .addInterceptor(logging);

        // The client is limited to HTTP/1.1. It is built before the Firebase request so it exists
        // when updateUserInfo enqueues its report.
        okHttpClient = builder.protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        //获取推送token，完成后上报用户信息
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new InstanceIdListener());

    }

    /**
     * Writes the same "is_debug" key as init, using the static context, so it needs init to have
     * run.
     */
    public void setDebug(Boolean isDebug) {

        //设置当前模式
        PreferenceUtils.putBoolean(context, "is_debug", isDebug);
    }

    //网络请求实例
    public static OkHttpClient okHttpClient;

    //接口回调
    public static PushReceiver pushReciver;

    /**
     * 注册监听
     */
    public static void registerPushReciver(PushReceiver reciver) {
        // Only one receiver is held, and a later registration replaces the earlier one.
        pushReciver = reciver;
    }

    /**
     * 获取监听
     */
    public static PushReceiver getPushReciver() {
        return pushReciver;
    }

}
