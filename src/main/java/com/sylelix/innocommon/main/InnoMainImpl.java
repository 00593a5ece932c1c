/*
 * Keeps process-wide static state and turns app calls into tracking events. startInno has to run
 * first. It records the app key here and in HttpConnection, normalises the Option and configures
 * the server address and debug flag. It also registers the network receiver and an
 * ActivityLifeListener, and publishes the shared DeviceInfo. The page, fragment, action, custom
 * and filter methods each build a TrackerInfo stamped with the current wall-clock time and pass it
 * to EventUtil.setAction with the stored context. Page show and hide events are paired through
 * pageMap, which holds elapsed-realtime start times keyed by page context.
 */
package com.sylelix.innocommon.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.sylelix.innocommon.bean.DeviceInfo;
import com.sylelix.innocommon.bean.TrackerInfo;
import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.filter.FilterManager;
import com.sylelix.innocommon.http.HttpConnection;
import com.sylelix.innocommon.model.DBApi;
import com.sylelix.innocommon.pb.ActivityLifeCallbackListener;
import com.sylelix.innocommon.pb.Option;
import com.sylelix.innocommon.utils.ActivityLifeListener;
import com.sylelix.innocommon.utils.AppInfomation;
import com.sylelix.innocommon.utils.EventUtil;
import com.sylelix.innocommon.utils.NetworkConnectChangedReceiver;
import com.sylelix.innocommon.utils.ServiceAddress;
import com.sylelix.innocommon.utils.Tools;

import java.util.HashMap;
import java.util.Map;

public class InnoMainImpl {
    /**
     * Created only by startInno. Until then the fragment hooks return early and
     * setActivityLifeCallbackListener does nothing.
     */
    private static ActivityLifeListener activityLifeListener;
    public static String app_key;
    private static Option option;
    private static Context context;
    /**
     * Becomes true on the first startInno call that passes the context and cid checks.
     */
    public static boolean isStart = false;
    private static DeviceInfo deviceInfo;
    /**
     * Custom key/values that getInfo attaches to DeviceInfo. Whichever accessor runs first creates
     * the map.
     */
    private static Map<String, Object> ValueMap;
    /**
     * Maps each page context to SystemClock.elapsedRealtime at create or resume. setPause removes
     * the entry when it uses it.
     */
    private static Map<String, Long> pageMap;
    public static SparseArray<Long> sAliveFragMapDuration = new SparseArray<>();

    /**
     * Only stores the context and does not start tracking. startInno keeps this context when it is
     * already set.
     */
    public static void init(Context context) {
        InnoMainImpl.context = context;
    }

    /**
     * Returns with no effect when the context is null, when tracking has already started, or when
     * cid is null or empty; in the empty-cid case it logs a prompt first.
     */
    public static void startInno(Context context, String cid, Option option, String app_key) {
        if (null == context) {
            return;
        }
        if (isStart) {
            return;
        }
        if (cid == null || cid.equals("")) {
            Tools.logLonge("**********************************");
            Tools.logLonge("请填写cid");
            return;
        } else {
            try {
                // Set before the setup work, so a failure part-way still leaves the flag true and
                // later calls return early.
                isStart = true;
                HttpConnection.app_key = app_key;
                InnoMainImpl.app_key = app_key;
                if (InnoMainImpl.context == null) {
                    InnoMainImpl.context = context;
                }
                if (null == option) {
                    option = new Option();
                }
                // Clamps the interval to at least 3, so 0 or 1 becomes 3 while 5 stays 5.
                if (option.getInterval() < 3) {
                    option.setInterval(3);
                }
                InnoMainImpl.option = option;
                Tools.DEBUG = option.isDebug();
                ServiceAddress.setAddress(option.getAddress());
                //正式环境日志调试
                ServiceAddress.setEnvironment(option.isDebug());
                NetworkConnectChangedReceiver.regist(InnoMainImpl.context);
                activityLifeListener = new ActivityLifeListener();
                ((Application) InnoMainImpl.context.getApplicationContext()).registerActivityLifecycleCallbacks(activityLifeListener);

                // Reuses a DeviceInfo that is already published, for example one built by
                // setOpenId, so fields set earlier survive. Otherwise it builds one from the
                // context.
                if (AppInfomation.deviceInfo != null) {
                    deviceInfo = AppInfomation.deviceInfo;
                } else {
                    deviceInfo = new DeviceInfo(InnoMainImpl.context);
                }
                // option cannot be null here after the default above, so channel and openId are
                // always copied. An openId set through setOpenId before start is replaced by
                // option.getOpenId.
                if (null != option) {
                    deviceInfo._ch = "" + option.getChannel();
                    deviceInfo._openId = option.getOpenId();
                }
                deviceInfo.setCid(cid);
                // Publishing it lets HttpService add this cid to the X-Sign header.
                AppInfomation.deviceInfo = deviceInfo;
                if (option.isRefreshFilterConfig()) {
                    FilterManager.init();
                }
            } catch (Exception e) {
                Tools.e(e);
            } catch (Throwable throwable) {
                Tools.e(throwable);
            }
        }
    }

    /**
     * 添加生命周期拦截的监听
     *
     * @param activityLifeCallbackListener
     */
    public static void setActivityLifeCallbackListener(ActivityLifeCallbackListener activityLifeCallbackListener) {
        // Takes effect only after startInno has created the listener. Earlier calls are dropped,
        // not queued.
        try {
            if (activityLifeListener != null)
                activityLifeListener.setActivityLifeCallbackListener(activityLifeCallbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the custom map on every call, so values added through setValueMap show up. Returns
     * null until startInno or setOpenId has built a DeviceInfo.
     */
    public static DeviceInfo getInfo() {
        if (ValueMap == null) {
            ValueMap = new HashMap<>();
        }
        if (deviceInfo != null) {
            deviceInfo.setCp(ValueMap);
        }
        return deviceInfo;
    }


    /**
     * Formats sv-android-value, for example sv 2 gives "2-android-" followed by Tools.encrypt of
     * getValue. Throws NullPointerException if deviceInfo has not been built.
     */
    public static String getDeviceAc() {
        return new StringBuffer().append(deviceInfo.getSv())
                .append("-").append("android")
                .append("-").append(Tools.encrypt(deviceInfo.getValue()))
                .toString();
    }

    public static Context getContext() {
        return context;
    }

    public static Option getOption() {
        return option;
    }

    public static void setOption(Option option) {
        InnoMainImpl.option = option;
    }

    //保存自定义的k/v
    public static void setValueMap(String key, Object value) {
        // Setting a key again replaces its earlier value. The map is the same one getInfo
        // attaches, so a change shows on the next getInfo call.
        if (ValueMap == null) {
            ValueMap = new HashMap<>();
        }
        ValueMap.put(key, value);
    }

    //获取自定义的k/v
    public static Map<String, Object> getValueMap() {
        // Returns the live map, not a copy, so a caller's edits are also seen by getInfo.
        if (ValueMap == null) {
            ValueMap = new HashMap<>();
        }
        return ValueMap;
    }

    /**
     * 保存系统配置参数信息
     *
     * @param map
     */
    public static void setParam(Map<String, String> map) {
        try {
            if (null == map || map.size() == 0) {
                return;
            }
            // Adds _ts to the caller's own map before serialising, so the caller sees that entry
            // afterwards.
            map.put("_ts", System.currentTimeMillis() + "");
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            for (String key : map.keySet()) {
                // Writes the 0x1E record separator before every entry except the first, so none
                // trails. Each key and value are joined by the 0x1F unit separator. For example
                // {a=1} plus _ts becomes a, 0x1F, 1, 0x1E, _ts, 0x1F, millis, in the map's
                // iteration order.
                if (i != 0) {
                    stringBuilder.append("\u001e");
                }
                stringBuilder.append(key).append("\u001f").append(map.get(key));
                i++;
            }
            DBApi.setParam(stringBuilder.toString());
        } catch (Throwable t) {
            Tools.e(t);
        }
    }

    /**
     * 页面启动
     *
     * @param page_context 页面上下文
     * @param page_act     页面路径（拼接生成的）
     */
    public static void setResume(String page_context, String page_act) {
        try {
            if (pageMap == null) {
                pageMap = new HashMap<>();
            }
            // Overwrites any earlier start for the same page context, so the latest create or
            // resume is the one setPause measures from.
            pageMap.put(page_context, SystemClock.elapsedRealtime());

            TrackerInfo info = new TrackerInfo.Bulder()
                    .setType(Constant.ConstantValue.PAGE_SHOW)
                    .setTs(System.currentTimeMillis() + "")
                    .setPage(page_context)
                    .setPage_depth(page_act)
                    .setIs_fragment_page(Constant.ConstantValue.FRAMENT_PAGE_NO)
                    .setPage_seq(String.valueOf(Constant.PAGE_SEQ))
                    .bulid();

            EventUtil.setAction(context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面创建
     *
     * @param page_context 页面上下文
     * @param page_act     页面路径（拼接生成的）
     */
    public static void setCreate(String page_context, String page_act) {
        try {
            if (pageMap == null) {
                pageMap = new HashMap<>();
            }
            // Also starts timing, so a pause that follows only a create still yields a duration. A
            // later resume restarts that timing.
            pageMap.put(page_context, SystemClock.elapsedRealtime());
            TrackerInfo info = new TrackerInfo.Bulder()
                    .setType(Constant.ConstantValue.PAGE_CREATE)
                    .setTs(System.currentTimeMillis() + "")
                    .setPage(page_context)
                    .setPage_depth(page_act)
                    .bulid();
            EventUtil.setAction(context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户的openID
     *
     * @param openID
     */
    public static void setOpenId(String openID) {
        try {
            // When no DeviceInfo is published yet, it builds one from the stored context and
            // publishes it, and startInno later reuses it.
            if (AppInfomation.deviceInfo != null) {
                AppInfomation.deviceInfo._openId = openID;
            } else {
                deviceInfo = new DeviceInfo(context);
                deviceInfo._openId = openID;
                AppInfomation.deviceInfo = deviceInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 页面暂停
     *
     * @param page_context 页面上下文
     * @param page_act     页面路径（拼接生成的）
     */
    public static void setPause(String page_context, String page_act) {
        try {
            if (pageMap == null) {
                pageMap = new HashMap<>();
            }
            // A pause with no recorded start sends nothing. So does a second pause for the same
            // page, because the first one removed the entry.
            if (pageMap.get(page_context) == null) {
                return;
            }
            long start = pageMap.get(page_context);
            pageMap.remove(page_context);
            // elapsedRealtime is monotonic, so wall-clock changes do not affect the duration. For
            // example, a start of 5000 and a now of 7500 give 2500 ms, and the clamp keeps the
            // result non-negative.
            long duration = SystemClock.elapsedRealtime() - start;
            if (duration < 0) {
                duration = 0;
            }
            TrackerInfo info = new TrackerInfo.Bulder()
                    .setType(Constant.ConstantValue.PAGE_HIDE)
                    .setTs(System.currentTimeMillis() + "")
                    .setPage(page_context)
                    .setPage_depth(page_act)
                    .setDuration(String.valueOf(duration))
                    .bulid();
            EventUtil.setAction(context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户id
     *
     * @param userid 用户id
     */
    public static void setUserID(String userid) {
        try {
            // Before any DeviceInfo exists this throws NullPointerException, which is caught and
            // printed, so the user id is not stored.
            AppInfomation.deviceInfo._member_id = userid;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 用户动作上报
     *
     * @param action_type 动作类型
     * @param extra       扩展参数
     */
    public static void setAction(String action_type, Map<String, String> extra) {
        try {
            // Carries no page fields, only the type, the time and the caller's extras.
            TrackerInfo info = new TrackerInfo.Bulder()
                    .setType(action_type)
                    .setTs(System.currentTimeMillis() + "")
                    .setExtraMap(extra)
                    .bulid();
            EventUtil.setAction(context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户动作上报
     *
     * @param action_type 动作类型
     * @param duration    时长
     * @param extra       扩展参数
     */
    public static void setAction(String action_type, String duration, Map<String, String> extra) {
        try {
            // The caller's duration is sent as given, without the clamping the page and fragment
            // paths apply.
            TrackerInfo info = new TrackerInfo.Bulder()
                    .setType(action_type)
                    .setTs(System.currentTimeMillis() + "")
                    .setDuration(duration)
                    .setExtraMap(extra)
                    .bulid();
            EventUtil.setAction(context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件上报
     *
     * @param category      大类
     * @param page_action   页面动作
     * @param extra         扩展参数
     */
    public static void setcustom(String category,String page_action,Map<String, String> extra){
        try {
            // The type is fixed to CUSTOM, and category and page_action tell the events apart.
            TrackerInfo info = new TrackerInfo.Bulder()
                    .setType(Constant.ConstantValue.CUSTOM)
                    .setTs(System.currentTimeMillis() + "")
                    .setCategory(category)
                    .setPage_action(page_action)
                    .setExtraMap(extra)
                    .bulid();
            EventUtil.setAction(context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 过滤器的相关操作
     *
     * @param action_type  过滤器操作
     * @param filter_id    过滤器id
     * @param extra        扩展参数
     */
    public static void setFilterAction(String action_type, String filter_id, Map<String, String> extra) {
        try {
            // The caller's action_type becomes the event type directly, with filter_id attached.
            TrackerInfo info = new TrackerInfo.Bulder()
                    .setType(action_type)
                    .setTs(System.currentTimeMillis() + "")
                    .setFilter(filter_id)
                    .setExtraMap(extra)
                    .bulid();
            EventUtil.setAction(context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fragment启动
     *
     * @param fragmentName fragment名称
     */
    public static void onFragmentResumeAction(Activity activity, String fragmentName) {
        try {

            // Returns silently before startInno has created the listener.
            if (activityLifeListener == null)
                return;

            // The page name comes from getViewName, or from getActivityViewName when that is
            // empty. The fragment name comes from Constant.ALL_FRAGMENT_VIEW, or from
            // getFragmentViewName when no mapping exists.
            String activityFragmentName = activityLifeListener.getViewName(activity);
            if (TextUtils.isEmpty(activityFragmentName)) {
                activityFragmentName = activityLifeListener.getActivityViewName(activity);
            }

            //从map中获取自定义名称
            String customFragmentName = Constant.ALL_FRAGMENT_VIEW.get(fragmentName);
            //如果为空,取默认去掉fragment字样的名称
            if (TextUtils.isEmpty(customFragmentName))
                customFragmentName = getFragmentViewName(fragmentName);

            // No start time is stored here, unlike setResume. The caller measures the fragment's
            // time and passes it to onFragmentPauseAction. The page depth is the listener's
            // current activity count.
            TrackerInfo info = new TrackerInfo.Bulder()
                    .setType(Constant.ConstantValue.PAGE_SHOW)
                    .setTs(System.currentTimeMillis() + "")
                    .setPage(activityFragmentName)
                    .setPage_depth(activityLifeListener.getActivity_num() + "")
                    .setIs_fragment_page(Constant.ConstantValue.FRAMENT_PAGE_YES)
                    .setFragment_page(customFragmentName)
                    .setPage_seq(String.valueOf(Constant.PAGE_SEQ))
                    .bulid();

            Log.e("InnoMainImpl", "Fragment resume" + info.toJsonObject());
            EventUtil.setAction(context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fragment停止
     *
     * @param fragmentName fragment名称
     * @param duration     fragmentOnResume------fragmentOnPause
     */
    public static void onFragmentPauseAction(Activity activity, String fragmentName, long duration) {
        try {

            if (activityLifeListener == null)
                return;

            String activityFragmentName = activityLifeListener.getViewName(activity);
            if (TextUtils.isEmpty(activityFragmentName)) {
                activityFragmentName = activityLifeListener.getActivityViewName(activity);
            }

            // Uses the same naming rules as the resume path, so the show and hide events for one
            // fragment carry matching names.
            String customFragmentName = Constant.ALL_FRAGMENT_VIEW.get(fragmentName);
            if (TextUtils.isEmpty(customFragmentName))
                customFragmentName = getFragmentViewName(fragmentName);
            // A negative duration from the caller is sent as 0.
            TrackerInfo info = new TrackerInfo.Bulder()
                    .setType(Constant.ConstantValue.PAGE_HIDE)
                    .setTs(System.currentTimeMillis() + "")
                    .setPage(activityFragmentName)
                    .setPage_depth(activityLifeListener.getActivity_num() + "")
                    .setIs_fragment_page(Constant.ConstantValue.FRAMENT_PAGE_YES)
                    .setFragment_page(customFragmentName)
                    .setDuration(String.valueOf(duration < 0 ? 0 : duration))
                    .bulid();
            Log.e("InnoMainImpl", "Fragment pause" + info.toJsonObject());
            EventUtil.setAction(context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将名称中的fragment字样去掉得到名称
    private static String getFragmentViewName(String viewName) {
        try {
            // Tries only one casing, with Fragment first, and removes every occurrence of it, not
            // just a suffix. For example HomeFragment gives Home and fragmentList gives List. A
            // null name throws, the exception is printed, and null is returned.
            if (viewName.contains("Fragment")) {
                viewName = viewName.replace("Fragment", "").trim();
            } else if (viewName.contains("fragment")) {
                viewName = viewName.replace("fragment", "").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewName;
    }

    public static String getTk() {
        return null;
    }
}
