/*
 * Defines the data format of configuration responses: one AppConfig and one GameConfig, both
 * extending BaseConfig, which carries version, update interval, module id, file name and user id.
 * Each subclass constructor overwrites those shared defaults with its own values, module 4 with
 * app_config.json and module 5 with game_config.json. AppConfig groups feature settings into
 * nested holders for gift, lottery, wheel, notification, splash ad, scratch and slots, plus a
 * share platform list filled on first read. GameConfig holds a list of games. Nearly every field
 * has an initializer, so a freshly built instance already carries a full set of defaults.
 */
package com.zallevia.goldentime.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件的接口回调数据格式
 */
public class ConfigBean {
    /**
     * Both sections are created eagerly, so neither starts as null.
     */
    public AppConfig app_config = new AppConfig();
    public GameConfig game_config = new GameConfig();

    /**
     * The defaults here only survive on a plain BaseConfig, because both subclasses reset them in
     * their constructors.
     */
    public static class BaseConfig {
        public long file_version = 0;
        public int config_version = 1;
        public long update_interval = 1800;
        public int module_id = 0;
        public String fileName = "";
        public String user_id = "1";
    }

    public static class AppConfig extends BaseConfig {
        public String h5UrlBase = "https://static-assets.example/withdraw-h5/index.html";
        public Gift gift = new Gift();
        public Lottery lottery = new Lottery();
        public LuckWheel luck_wheel = new LuckWheel();
        public Notification notification = new Notification();
        public SplashAd splashAd = new SplashAd();
        public Scratch scratch = new Scratch();
        public Slots slots = new Slots();
        /**
         * Left null so the getter can substitute its default list; initializing it here would
         * bypass that.
         */
        private List<SharePlatform> share_platform_list = null;

        public List<SharePlatform> getShare_platform_list() {
            // When the field is still null, builds five platforms with ids 1 to 5 and stores them,
            // so later calls return the same list instance. A non-null list, even an empty one, is
            // returned as is.
            if (share_platform_list == null) {
                List<SharePlatform> pList = new ArrayList<>();
                pList.add(new SharePlatform(1, "FB"));
                pList.add(new SharePlatform(2, "twitter"));
                pList.add(new SharePlatform(3, "Whatsapp"));
                pList.add(new SharePlatform(4, "Fbmessenger"));
                pList.add(new SharePlatform(5, "system"));
                share_platform_list = pList;
            }
            return share_platform_list;
        }

        public static class SharePlatform {
            private int platform_id;
            private String platform_name;

            public int getPlatform_id() {
                return platform_id;
            }

            public void setPlatform_id(int platform_id) {
                this.platform_id = platform_id;
            }

            public String getPlatform_name() {
                return platform_name;
            }

            public void setPlatform_name(String platform_name) {
                this.platform_name = platform_name;
            }

            public SharePlatform(int platform_id, String platform_name) {
                this.platform_id = platform_id;
                this.platform_name = platform_name;
            }

            /**
             * Leaves the id at 0 and the name null.
             */
            public SharePlatform() {
            }
        }

        /**
         * Runs after the BaseConfig field initializers, so these assignments replace the base
         * defaults; file_version, module_id and fileName change while config_version and
         * update_interval keep the same values.
         */
        public AppConfig() {
            file_version = 20190101010101L;
            config_version = 1;
            update_interval = 1800;
            module_id = 4;
            fileName = "app_config.json";
        }

        public static class Gift {
            public int need_icons_min = 200000;
            public int request_interval = 120;
            public int gift_reward_count = 10;
            public boolean preload_ad = false;
        }

        public static class LuckWheel {
            public int show_play_button_icons_min = 50000;
            private int show_int_interval = 4;
            private int ok_btn_ad_interval = 3;

            /**
             * Zero is treated as unset and mapped to 3; negative and other values are returned
             * unchanged.
             */
            public int getOk_btn_ad_interval() {
                if (ok_btn_ad_interval == 0) return 3;
                return ok_btn_ad_interval;
            }

            public void setOk_btn_ad_interval(int ok_btn_ad_interval) {
                this.ok_btn_ad_interval = ok_btn_ad_interval;
            }

            /**
             * Same rule as the button interval: zero maps to 4 and anything else passes through.
             */
            public int getShow_int_interval() {
                if (show_int_interval == 0) return 4;
                return show_int_interval;
            }

            public void setShow_int_interval(int show_int_interval) {
                this.show_int_interval = show_int_interval;
            }

        }

        public static class SplashAd {
            public boolean enable = false;
            public boolean show_foreground = false;
            public int show_hour = 24;
            public int first_show = 1;
            public int show_interval = 2;
            public int interval_minutes = 30;
            public int load_timeout = 5;    //广告加载超时
        }

        public static class Lottery {
            public boolean enable = true;
            public String offerwall_source = "fyber";
            public int special_offer = 100000;
        }

        public static class Slots {
            public int version = 1;
            public String url = "https://minigame-cdn.example/minigame/release/slots/index.html";
            public String pkg_url = "https://minigame-cdn.example/minigame/release/slots/slots.zip";
        }

        public static class Scratch {
            public int unlock_ad_count = 4;
        }

        public static class Notification {
            //推送频率控制
            public boolean open = true;
            public boolean ongoing_notification = false;
            public int[] day_max = {3, 3, 4, 6};
            public int[][] push_rest_time = {{0, 7}, {23, 24}};

            //发送的不同类型推送
            public boolean lotto_enable = true;
            public String lotto_title = "Run a LOTTO immediately.";      //通知栏标题
            public String[] lotto_texts = {"I'm the one who pays, and you're the one who predicts. LOTTO"};

            public boolean scratch_enable = true;
            public String[] scratch_texts = {"Congratulations on another 20 scratch cards!", "Golden Time Helps Get Rich"};

            //通知时间
            public boolean time_enable = false;
            public int[] time = {1230}; //12:30

            //重新打开应用通知
            public boolean app_start = false;
            /**
             * A float, so fractional intervals such as 0.5 can be stored.
             */
            public float app_start_hours = 24f;      //打开应用通知间隔时间
            public String[] app_start_texts = {
                    "Golden Time! Hope you can win more!",
                    "Your money-making assistant is already waiting for you.",
                    "Don't get stuck with dollars!",
                    "Leisure - is making money the best way of life?",
                    "Golden hour opens, one game comes, wins the big prize.",
                    "It's time to win the bonus. Earn more rewards easily!"};

            public boolean not_cover_enable = true;
            public String[] not_cover_texts = {"Golden Time! Hope you can win more!"};
        }

    }

    public static class GameConfig extends BaseConfig {
        public List<Game> games = new ArrayList<>();

        /**
         * Runs after the base initializers and replaces them: module 5, game_config.json and an
         * update interval raised from 1800 to 7200. The games list starts empty.
         */
        public GameConfig() {
            file_version = 20190101150110L;
            config_version = 1;
            update_interval = 7200;
            module_id = 5;
            fileName = "game_config.json";
        }

        public static class Game {
            public String name = "";
            public String entry_url = "";
            public String cover_url = "";
            public String recommend_url = "";
            public String orientation = "portrait";
            public boolean enable = false;

            @Override
            public String toString() {
                return "Game{" +
                        "name='" + name + '\'' +
                        ", entry_url='" + entry_url + '\'' +
                        ", cover_url='" + cover_url + '\'' +
                        ", recommend_url='" + recommend_url + '\'' +
                        ", orientation='" + orientation + '\'' +
                        ", enable=" + enable +
                        '}';
            }
        }
    }
}
