/*
 * Sends analytics events through InnoCommon. Each helper builds a fresh parameter map whose "type"
 * entry marks the event kind (ad, general, pv, tap, task or value) and then logs the call. Outside
 * the ad helpers, each method also stores "event-label" under the crash reporter's "customEvent"
 * user data key, so crash reports carry the latest event. setUserId and setRegister hand user ids
 * to InnoCommon. sendThirdPartyEvent forwards a bare event name to AppsFlyer and Firebase
 * Analytics instead.
 */
package com.zallevia.goldentime.common.report;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylelix.innocommon.pb.InnoCommon;
import com.zallevia.goldentime.common.GlobalApp;
import com.zallevia.goldentime.common.utils.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;
import java.util.WeakHashMap;

public class ReportUtily {

    public static void setUserId(String userId) {
        InnoCommon.setUserId(userId);
    }

    public static void setRegister(String userId) {
        InnoCommon.register(userId);
    }

    /**
     * The event label sent is always "ga_ad" and label goes into the "attr" parameter, unlike the
     * overloads below, which use label itself as the event label.
     */
    public static void sendAdEvent(String event, String label, String platform, String adId) {

        final Map<String, String> params = new WeakHashMap<>();

        params.put("platform", platform);
        params.put("adid", adId);
        params.put("id", event);
        params.put("attr", label);
        params.put("type", "ad");
        InnoCommon.customEvent("AdModule", "ga_ad", params);
        LogUtil.d("Report", "AdModule", event, label, platform, adId);
    }

    /**
     * way is encoded as "1" for true and "2" for false; for example sendAdEvent("show",
     * "reward_show", p, id, false) sends way=2 under the event label "reward_show".
     */
    public static void sendAdEvent(String event, String label, String platform, String adId, boolean way) {

        final Map<String, String> params = new WeakHashMap<>();

        params.put("platform", platform);
        params.put("adid", adId);
        params.put("id", event);
        params.put("attr", label);
        params.put("type", "ad");
        params.put("way", way ? "1" : "2");
        InnoCommon.customEvent("AdModule", label, params);
        LogUtil.d("Report", "AdModule", event, label, platform, adId, way);
    }

    /**
     * errCode is sent as text, so 3 becomes code "3", alongside msg, under the given label.
     */
    public static void sendAdEventError(String event, String label, String platform, String adId, int errCode, String errMsg) {

        final Map<String, String> params = new WeakHashMap<>();

        params.put("platform", platform);
        params.put("adid", adId);
        params.put("id", event);
        params.put("attr", label);
        params.put("type", "ad");
        params.put("code", String.valueOf(errCode));
        params.put("msg", errMsg);
        InnoCommon.customEvent("AdModule", label, params);
        LogUtil.d("Report", "AdModule", event, label, platform, adId, errCode, errMsg);
    }

    public static void general(String event, String label) {

        final Map<String, String> params = new WeakHashMap<>();

        params.put("type", "general");

        InnoCommon.customEvent(event, label, params);

        LogUtil.d("Report", event, label, "general");

        // The stored value joins the parts with dashes, e.g. event "home" and label "open" give
        // "home-open-general".
        CrashReport.putUserData(GlobalApp.get(), "customEvent", event + "-" + label + "-" + "general");
    }


    /**
     * The label is fixed to "ga_pv", so only the event name tells page views apart.
     */
    public static void pv(String event) {

        final Map<String, String> params = new WeakHashMap<>();

        params.put("type", "pv");

        InnoCommon.customEvent(event, "ga_pv", params);

        LogUtil.d("Report", event, "ga_pv");

        CrashReport.putUserData(GlobalApp.get(), "customEvent", event + "-" + "ga_pv");
    }

    /**
     * Same as pv(event) plus a "way" parameter; the log line and crash user data leave way out.
     */
    public static void pv(String event, String way) {

        final Map<String, String> params = new WeakHashMap<>();

        params.put("type", "pv");

        params.put("way", way);

        InnoCommon.customEvent(event, "ga_pv", params);

        LogUtil.d("Report", event, "ga_pv");

        CrashReport.putUserData(GlobalApp.get(), "customEvent", event + "-" + "ga_pv");
    }

    /**
     * value is sent as the event label, not as a parameter, and also ends up in the crash user
     * data as event-value.
     */
    public static void tap(String event, String value) {

        final Map<String, String> params = new WeakHashMap<>();

        params.put("type", "tap");

        InnoCommon.customEvent(event, value, params);


        LogUtil.d("Report", event, value);

        CrashReport.putUserData(GlobalApp.get(), "customEvent", event + "-" + value);
    }

    /**
     * Same as tap(event, value) plus a "way" parameter that only InnoCommon receives.
     */
    public static void tap(String event, String value, String way) {

        final Map<String, String> params = new WeakHashMap<>();

        params.put("type", "tap");
        params.put("way", way);

        InnoCommon.customEvent(event, value, params);


        LogUtil.d("Report", event, value);

        CrashReport.putUserData(GlobalApp.get(), "customEvent", event + "-" + value);
    }

    /**
     * Same shape as tap, but with type "task"; the log and crash user data cannot tell the two
     * kinds apart.
     */
    public static void task(String event, String label) {

        final Map<String, String> params = new WeakHashMap<>();

        params.put("type", "task");

        InnoCommon.customEvent(event, label, params);


        LogUtil.d("Report", event, label);

        CrashReport.putUserData(GlobalApp.get(), "customEvent", event + "-" + label);
    }

    public static void task(String event, String label, String way) {

        final Map<String, String> params = new WeakHashMap<>();

        params.put("type", "task");

        params.put("way", way);

        InnoCommon.customEvent(event, label, params);


        LogUtil.d("Report", event, label);

        CrashReport.putUserData(GlobalApp.get(), "customEvent", event + "-" + label);
    }

    /**
     * Here the value travels as a "value" parameter, while label stays the event label.
     */
    public static void value(String event, String label, String value) {

        final Map<String, String> params = new WeakHashMap<>();

        params.put("type", "value");
        params.put("value", value);

        InnoCommon.customEvent(event, label, params);

        LogUtil.d("Report", event, label);

        CrashReport.putUserData(GlobalApp.get(), "customEvent", event + "-" + label);
    }

    /**
     * The caller's map is passed as it is, so no "type" entry is added here.
     */
    public static void common(String event, String label, Map<String, String> params) {

        InnoCommon.customEvent(event, label, params);

        LogUtil.d("Report", event, label);

        CrashReport.putUserData(GlobalApp.get(), "customEvent", event + "-" + label);
    }

    /**
     * Both SDKs get null parameters, and nothing is sent to InnoCommon or the crash reporter.
     */
    public static void sendThirdPartyEvent(String event) {
        LogUtil.d("thirdPartyEvent:" + event);
        AppsFlyerLib.getInstance().trackEvent(GlobalApp.get(), event, null);
        FirebaseAnalytics.getInstance(GlobalApp.get()).logEvent(event, null);

    }
}
