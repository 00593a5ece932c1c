/*
 * Holds the advertising configuration: one AdConfig with version numbers, timing settings and a
 * list of placements. Each placement has a primary and a second list of ad units, and each unit
 * can list parallel properties. The timing getters clamp the stored values to lower bounds, so
 * callers should read through them and not the raw fields.
 */
package com.zallevia.goldentime.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Created eagerly, so a new instance always starts with a default config.
 */
public class AdConfigBean {
    public AdConfig advertising_config = new AdConfig();

    public static class AdConfig implements Serializable {
        public long file_version = 20190101010101L;        //配置文件的版本号
        public int config_version = 1;                //配置文件结构版本号
        private long update_interval = 1800;         //更新间隔

        private int ad_refresh_interval = 180;       //广告的刷新间隔
        private int ad_load_timeout = 30;  //广告的加载超时时间
        private String max_used_platform = "";

        public String getMax_used_platform() {
            return max_used_platform;
        }

        public int getAd_refresh_interval() {
            // Values of zero or below pass through unchanged. Only positive values under 15 are
            // raised, so 5 gives 15, 0 gives 0 and 180 stays 180.
            if (ad_refresh_interval <= 0) {
                return ad_refresh_interval;
            } else if (ad_refresh_interval < 15) {
                return 15;
            }
            return ad_refresh_interval;
        }

        public int getAd_load_timeout() {
            // Any value under 10 becomes 10, including zero and negatives; the default 30 stays
            // 30.
            if (ad_load_timeout < 10) {
                return 10;
            }
            return ad_load_timeout;
        }

        public long getUpdate_interval() {
            // Floors the interval at 600, so the default 1800 is kept but 300 becomes 600.
            if (update_interval < 600) {
                return 600;
            }
            return update_interval;
        }

        public List<Placement> placements = new ArrayList<>();

        //广告位属性
        public static class Property {
            public String platform = "";
            public String ad_id = "";
            public String clickable_area = "all";
            public int closebutton_size = 30;

            /**
             * There is no no-argument constructor, so every Property is given all four values and
             * the field initializers above are always overwritten.
             */
            public Property(String platform, String ad_id, String clickable_area, int closebutton_size) {
                this.platform = platform;
                this.ad_id = ad_id;
                this.clickable_area = clickable_area;
                this.closebutton_size = closebutton_size;
            }
        }

        public static class AdUnit {
            public boolean enable = false;
            public String platform = "";
            public String type = "";
            public String ad_id = "";
            public String clickable_area = "all";
            public int closebutton_size = 60;
            public List<Property> parallel_units = new ArrayList<>();
        }

        public static class Placement {
            public boolean enable;
            public String name;
            public int refresh_interval = 0;
            public List<AdUnit> units = new ArrayList<>();
            public List<AdUnit> second_units = new ArrayList<>();
        }
    }
}
