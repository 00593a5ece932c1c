/*
 * Public entry point of the analytics engine: every call either updates shared state in Constant
 * or hands an event to InnoMainImpl. startInno must run first, because it initialises
 * InnoMainImpl, restores the action sequence, starts a session and records the start time that
 * ActivityLifeListener later uses for the background duration. The page-name maps filled here are
 * read by ActivityLifeListener when it names activities. Timed events keep their start times in
 * two maps keyed differently: free-form durations by view name in wall-clock milliseconds, and
 * fragment visits by fragment hashCode in elapsed-realtime milliseconds.
 */
package com.sylelix.innocommon.pb;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.AppInfomation;
import com.sylelix.innocommon.utils.ReflectUtil;
import com.sylelix.innocommon.utils.Tools;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/***
 *  数据分析引擎
 */
public class InnoCommon {

    /**
     * 引擎初始化
     *
     * @param ctx  上下文
     */
    public static void startInno(Context ctx, String cid, String app_key, Option option) {
        // InnoMainImpl is initialised before the stored sequence is read or any action is queued,
        // so every later call here finds it set up.
        InnoMainImpl.init(ctx);
        try {
            // The action sequence is restored from shared preferences so numbering continues
            // across launches; an empty value or a parse failure leaves Constant.ACTION_SEQ as it
            // was.
            String seq = Tools.getSharedPreferencesData(ctx, Constant.ConstantKey.ACTION_SEQ);
            if (!TextUtils.isEmpty(seq)) {
                Constant.ACTION_SEQ = Long.parseLong(seq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        InnoMainImpl.startInno(ctx, cid, option, app_key);
        // A new 32-character random session id and the elapsed-realtime start are set before
        // APP_START is queued, so that event and the later APP_STOP duration belong to this
        // session.
        Constant.SESSION_ID = Tools.getRandomString(32);
        Constant.currentStartTime = SystemClock.elapsedRealtime();

        InnoMainImpl.startInno(ctx, cid, option, app_key);
        InnoMainImpl.setAction(Constant.ConstantValue.APP_START, null);

        // A null option leaves Constant.showDebug unchanged.
        if (null != option) {
            Constant.showDebug = option.isShowDebug();
        }
    }

    /**
     * 设置ActivityLife回调
     *
     * @param callbackListener ActivityLife生命周期回调
     */
    public static void setActivityLifeCallbackListener(ActivityLifeCallbackListener callbackListener) {
        try {
            InnoMainImpl.setActivityLifeCallbackListener(callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取配置参数
     *
     * @return Option
     */
    public static Option getOption() {
        return InnoMainImpl.getOption();
    }

    /**
     * 记录页面名称
     *
     * @param activity
     * @param viewname
     */
    public static void trackPage(Activity activity, String viewname) {
        // Keys use the simple class name, so a later call for the same class replaces the name,
        // and same-named classes in different packages share one entry.
        String className = activity.getClass().getSimpleName();
        Constant.ALL_VIEW.put(className, viewname);
    }

    /**
     * 记录页面名称
     *
     * @param fragment
     * @param viewname
     */
    public static void trackFragmentPage(Fragment fragment, String viewname) {
        // Both fragment overloads write to the same map, so an androidx fragment and a framework
        // fragment with equal simple names overwrite each other.
        String className = fragment.getClass().getSimpleName();
        Constant.ALL_FRAGMENT_VIEW.put(className, viewname);
    }

    /**
     * 记录页面名称
     *
     * @param fragment
     * @param viewname
     */
    public static void trackFragmentPage(android.app.Fragment fragment, String viewname) {
        String className = fragment.getClass().getSimpleName();
        Constant.ALL_FRAGMENT_VIEW.put(className, viewname);
    }

    /**
     * 用户的登录动作
     */
    public static void login(String member_id) {
        // The user id is set first so the LOGIN action that follows is sent under the new member
        // id; the action itself carries no extra fields.
        InnoMainImpl.setUserID(member_id);
        Map<String, String> loglist = new WeakHashMap<String, String>();
        loglist.put(Constant.ConstantKey.UID, AppInfomation.deviceInfo._member_id);
        InnoMainImpl.setAction(Constant.ConstantValue.LOGIN, null);
    }

    /**
     * 设置openId
     *
     * @param openid
     */
    public static void setOpenId(String openid) {
        InnoMainImpl.setOpenId(openid);
    }

    /**
     * 上报时长事件
     */
    public static void setDuration(String view, String duration) {
        // The duration string is passed through as given, with no check that it is numeric.
        Map<String, String> map = new WeakHashMap<String, String>();
        map.put(Constant.ConstantKey.EVENT, view);
        map.put(Constant.ConstantKey.DURATION, duration);
        InnoMainImpl.setAction(Constant.ConstantValue.DURATION, map);
    }

    /**
     * 设置公共上报数据
     */
    public static void setCommonReport(Map<String, String> commondata) {
        // The caller's map is stored by reference and replaces any earlier common data.
        Constant.commonData = commondata;
    }

    /**
     * 注销
     */
    public static void logout() {
        // An empty string, not null, is what clears the user id before LOGOUT is queued.
        InnoMainImpl.setUserID("");
        InnoMainImpl.setAction(Constant.ConstantValue.LOGOUT, null);
    }

    /**
     * 统计时长开始时间
     */
    public static void duration_start(String view) {
        // Start times are wall-clock milliseconds, matching System.currentTimeMillis in
        // duration_end; calling again for the same view restarts its timer.
        Constant.ALL_DURATION.put(view, new Date().getTime());
    }

    /**
     * 统计时长结束时间
     */
    public static void duration_end(String view, Map<String, String> map) {
        try {
            long startTime = 0;
            // If no start was recorded for this view, unboxing the missing value throws, the catch
            // below prints it and no DURATION event is sent.
            startTime = Constant.ALL_DURATION.get(view);
            // The entry is removed so a second end for the same view reports nothing until it is
            // started again.
            Constant.ALL_DURATION.remove(view);
            // For example, a start at 1000 and an end at 4500 reports a duration of "3500", with
            // the caller's extra fields.
            Map<String, String> list = new HashMap<String, String>();
            if (map != null) {
                list.putAll(map);
            }
            // EVENT and DURATION are written after the caller's fields, so they win over caller
            // keys of the same name.
            list.put(Constant.ConstantKey.EVENT, view);
            list.put(Constant.ConstantKey.DURATION, String.valueOf(System.currentTimeMillis() - startTime));
            InnoMainImpl.setAction(Constant.ConstantValue.DURATION, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户注册动作
     */
    public static void register(String member_id) {
        InnoMainImpl.setUserID(member_id);
        Map<String, String> loglist = new WeakHashMap<String, String>();
        loglist.put(Constant.ConstantKey.UID, AppInfomation.deviceInfo._member_id);
        InnoMainImpl.setAction(Constant.ConstantValue.SIGN_UP, null);
    }

    /**
     * 用户分享动作
     */
    public static void share(String type, Map<String, String> map) {
        Map<String, String> list = new WeakHashMap<String, String>();
        list.put(Constant.ConstantKey.PAGE_ACTION, type);
        // Caller fields are added after PAGE_ACTION, so a caller key equal to PAGE_ACTION replaces
        // the share type.
        if (map != null && map.size() > 0) {
            list.putAll(map);
        }
        InnoMainImpl.setAction(Constant.ConstantValue.SHARE, list);
    }

    /**
     * http请求动作
     */
    public static void http(Map<String, String> params) {
        InnoMainImpl.setAction(Constant.ConstantValue.HTTP_CONNECTION, params);
    }

    /**
     * 用户支付动作
     */
    public static void pay(Map<String, String> params) {
        InnoMainImpl.setAction(Constant.ConstantValue.PAY, params);
    }

    /**
     * 用户的广告相关动作
     */
    public static void adver(Map<String, String> params) {
        InnoMainImpl.setAction(Constant.ConstantValue.ADVER, params);
    }

    /**
     * 设置用户ID
     */
    public static void setUserId(String member_id) {
        InnoMainImpl.setUserID(member_id);
    }

    /**
     * 上报敏感信息
     *
     * @param event
     * @param logs
     */
    public static void reportSensitiveInfo(String event, Map<String, String> logs) {
        // Sensitive-info reports are dropped unless an Option was set and its
        // refresh-filter-config flag is on.
        if (InnoMainImpl.getOption() == null || !InnoMainImpl.getOption().isRefreshFilterConfig()) {
            return;
        }
        InnoMainImpl.setFilterAction(Constant.ConstantValue.FILTER, event, logs);
    }

    /**
     * 用户的自定义事件
     */
    public static void customEvent(String key, String id, Map<String, String> logs) {
        InnoMainImpl.setcustom(key, id, logs);
    }

    public static void onFragmentResume(Object object) {
        try {
            // The resume time is keyed by the fragment's hashCode and stored even when no parent
            // activity is found, so a later pause can still find it.
            InnoMainImpl.sAliveFragMapDuration.put(object.hashCode(), SystemClock.elapsedRealtime());
            // The parent activity is found by reflection because the argument is typed as Object
            // and may be either fragment kind; failures are swallowed by the Throwable catch.
            Activity parentActivity = ReflectUtil.getActivityFromFragment(object);
            if (parentActivity != null) {
                InnoMainImpl.onFragmentResumeAction(parentActivity, object.getClass().getSimpleName());
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void onFragmentPause(Object object) {
        try {
            // A pause without a matching resume returns early and reports nothing.
            if (InnoMainImpl.sAliveFragMapDuration.get(object.hashCode()) == null) {
                return;
            }
            long startTime = InnoMainImpl.sAliveFragMapDuration.get(object.hashCode());
            // Example: resume at elapsed 10000 and pause at 12500 give a reported duration of 2500
            // ms.
            long duraion_time = SystemClock.elapsedRealtime() - startTime;
            // The entry is removed before reporting, so a repeated pause for the same fragment
            // reports only once.
            InnoMainImpl.sAliveFragMapDuration.remove(object.hashCode());

            Activity parentActivity = ReflectUtil.getActivityFromFragment(object);
            if (parentActivity != null) {
                InnoMainImpl.onFragmentPauseAction(parentActivity, object.getClass().getSimpleName(), duraion_time);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
