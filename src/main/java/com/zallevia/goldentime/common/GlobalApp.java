/*
 * Application start-up. Stores this instance and a main-thread handler for static access, then
 * starts the analytics SDK, the ad manager and the push client in that order. Ad analytics events
 * are forwarded by name to ReportUtily, and a tapped push notification opens UnityPlayerActivity.
 */
package com.zallevia.goldentime.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.receiver.PushReceiver;
import com.jaltalor.brainstorm.UnityPlayerActivity;
import com.jaltalor.brainstorm.ad.AdManager;
import com.sylelix.innocommon.pb.InnoCommon;
import com.sylelix.innocommon.pb.Option;
import com.sylelix.innosecure.MyAssets;
import com.zallevia.goldentime.common.report.ReportUtily;
import com.zallevia.goldentime.common.utils.DeviceInfoUtil;

import java.util.Map;

/**
 * The application: sets going the analytics SDK, the ad mediation and the push SDK.
 */
public class GlobalApp extends Application {

    private static GlobalApp sInstance;
    private static Handler sHandler;

    /**
     * Returns null until onCreate has run, and LibUtil.getContext passes that null on.
     */
    public static GlobalApp get() {
        return sInstance;
    }

    public static Handler getHandelr() {
        return sHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sHandler = new Handler(Looper.getMainLooper());

        MyAssets.init(this);
        InnoCommon.startInno(this, "YOUR_INNO_CID", "YOUR_INNO_APP_KEY", new Option());

        AdManager.instance().setAnalyticsCallback(new AdManager.AnalyticsCallback() {
            @Override
            public void onEvent(String name, Map<String, String> params) {
                // Only the event name is reported; the params map is dropped.
                ReportUtily.sendThirdPartyEvent(name);
            }
        });
        AdManager.instance().init(this, DeviceInfoUtil.getAndroidID(this));

        ITPushClient.registerPushReciver(new PushReceiver() {
            @Override
            public void onMessageClicked(Context context, ITMessage message) {
                Intent intent = new Intent(context, UnityPlayerActivity.class);
                // NEW_TASK is required because the receiver's context need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // The push client's debug flag follows the build type.
        ITPushClient.init(this, 0, "YOUR_PUSH_APP_KEY", BuildConfig.DEBUG);
    }
}
