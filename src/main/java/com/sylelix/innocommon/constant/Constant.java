/*
 * Holds process-wide analytics state in public static fields, together with two nested classes of
 * string constants. The state includes the SDK version, page and action sequence counters,
 * previous and current page names, a session ID, a start time, common data, a debug flag and three
 * view maps. These fields are not final, so every caller reads and writes the same single copy.
 * ConstantKey lists the field names used in records, and ConstantValue lists values that records
 * can carry.
 */
package com.sylelix.innocommon.constant;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    /**
     * SDK版本号
     */
    public static String SDK_VERSION = "2.0.6";
    /**
     * 页面索引
     */
    public static int PAGE_SEQ = 0;
    /**
     * 页面事件索引
     */
    public static long ACTION_SEQ = 0;
    /**
     * 上一个页面的名称
     */
    public static String prvePage;
    /**
     * 当前页面的名称
     */
    public static String currentPage;

    /**
     * Starts out null until some caller assigns it, and it is separate from the
     * ConstantKey.SESSION_ID key string.
     */
    public static String SESSION_ID;

    /**
     * These three are the only int constants in the class that are compile-time finals.
     */
    public static final int UPD_TIMEOUT = 500;
    /**
     * 137 is the standard NetBIOS name service UDP port.
     */
    public static final int NETBIOS_PORT = 137;
    public static final int COUNT = 255;

    /**
     * 上次页面的开始时间
     */
    public static long currentStartTime;

    /**
     * 公共数据
     */
    public static Map<String, String> commonData;

    /**
     * 调试信息是否显示
     */
    public static boolean showDebug = false;

    /**
     * Each of these maps is created once when the class loads and is then shared and changed in
     * place, so clearing one clears it for every user.
     */
    public static  HashMap<String, String> ALL_VIEW= new HashMap<String, String>();
   public static  HashMap<String, String> ALL_FRAGMENT_VIEW= new HashMap<String, String>();
    /**
     * Holds Long values keyed by string, unlike the two String-to-String maps above.
     */
    public  static HashMap<String,Long> ALL_DURATION=new HashMap<String,Long>();

    public static class ConstantKey {
        public static final String EVENT = "@_event"; //操作事件类型
        public static final String TYPE = "@_type";
        public static final String DEVICE_UUID = "@_device_uuid"; //设备ID
        public static final String MODEL = "@_model"; //手机型号
        public static final String OS_VERSION = "@_os_version"; //系统版本
        public static final String APP_VERSION = "@_app_version"; //当前App版本
        public static final String USER_ID = "@_user_id"; //登录用户的ID
        public static final String CHANNEL = "@_channel"; //渠道信息
        public static final String TS = "@_ts"; //访问时间戳
        public static final String SESSION_ID = "@_session_id"; //session_id
        public static final String ACTION_SEQ = "@_seq"; //操作事件类型的顺序号
        public static final String PAGE_SEQ = "@_page_seq"; //页面访问的顺序号
        public static final String PAGE_NAME = "@_page_name"; //页面名称
        public static final String PAGE_DEPTH = "@_page_depth"; //页面相对栈顶的深度
        public static final String PAGE = "@_page"; //当前页面
        public static final String PRE_PAGE = "@_pre_page"; //上一个页面
        public static final String CATEGORY = "@_category"; //操作事件tag
        public static final String DURATION = "@_duration"; //View停留时长
        public static final String IMEI = "@_imei";
        public static final String ANDROID_ID = "@_android_id";
        public static final String AC_OPENID = "@_ac_openid";
        public static final String UID = "@_uid";
        public static final String SDK_VERSION = "@_sdk_version"; //sdk版本号
        public static final String IS_FRAGMENT_PAGE = "@_is_fragment_page";
        public static final String FRAGMENT_PAGE = "@_fragment_page";
        public static final String BRAND = "@_brand";
        public static final String PAGE_ACTION = "@_page_action";

        //////////////// for remote //////////////////
        public static final String REMOTE_EVEN_TYPE = "@_event_type";
        public static final String REMOTE_VIEW_ID = "@_view_id";
        public static final String REMOTE_TRACK_PAGE = "@_track_page";
        public static final String REMOTE_VIEW_PATH = "@_view_path";
        public static final String REMOTE_ACTION = "@_action";

        public static final String DATA_FILTER = "@_content";
        public static final String DATA_MATCH_RULES = "@_rules";
    }

    public static class ConstantValue {
        public static final String APP_START = "app_start";
        public static final String APP_STOP = "app_stop";
        public static final String APP_RESUME = "app_resume";
        public static final String APP_EXIT = "app_exit";
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
        public static final String LOGOUT = "logout";
        public static final String ADVER = "adver";
        public static final String PAY = "pay";
        public static final String SHARE = "share";
        public static final String PAGE_CREATE = "page_create";
        public static final String PAGE_SHOW = "page_show";
        public static final String PAGE_HIDE = "page_hide";
        /**
         * Fragment status is carried as the strings "1" and "0" rather than as booleans.
         */
        public static final String FRAMENT_PAGE_YES = "1";
        public static final String FRAMENT_PAGE_NO = "0";
        public static final String HTTP_CONNECTION = "http_connection";
        public static final String CUSTOM = "custom";
        public static final String REMOTE_TRACK = "remote";
        /**
         * The constant name differs from its value, "sensitive".
         */
        public static final String FILTER = "sensitive";
        public static final String DURATION="duration";


    }

}
