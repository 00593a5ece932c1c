/*
 * Checks which ad config ConfigLoader ends up holding in three cases: a saved ad_config.json in
 * the files dir, the bundled data1.json once that file is deleted, and a saved file that fails to
 * parse. SavedConfigApp writes the saved file before GlobalApp.onCreate runs, so the app's start
 * finds it. The test then deletes the file and calls loadConfig, and finally writes a broken file
 * and calls loadConfig again. The last step compares against the config from the second load, so
 * these steps must stay in this order.
 */
package com.jaltalor.brainstorm.util;

import static com.jaltalor.brainstorm.ad.AdTestKit.activity;
import static com.jaltalor.brainstorm.ad.AdTestKit.idle;
import static com.jaltalor.brainstorm.ad.AdTestKit.p;
import static com.jaltalor.brainstorm.ad.AdTestKit.u;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.FileIOUtils;
import com.jaltalor.brainstorm.ad.AdConst;
import com.jaltalor.brainstorm.ad.AdManager;
import com.jaltalor.brainstorm.ad.AdTestKit.Rec;
import com.jaltalor.brainstorm.ad.MyAdSize;
import com.zallevia.goldentime.common.GlobalApp;
import com.zallevia.goldentime.common.bean.AdConfigBean.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/** Which ad config the app starts with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConfigLoaderTest.SavedConfigApp.class)
public class ConfigLoaderTest {

    /** The app as started after an earlier run saved an ad config. */
    public static class SavedConfigApp extends GlobalApp {
        @Override
        public void onCreate() {
            // The saved config names a single placement, "saved", with a load timeout of 3.
            FileIOUtils.writeFileFromString(new File(getFilesDir(), "ad_config.json"),
                    "{ad_load_timeout:3,placements:[" + p("saved", u("facebook", "native", "s1")) + "]}");
            // super.onCreate comes after the write, since the start is where the saved file gets
            // read.
            super.onCreate();
        }
    }

    private static Rec load(String placement) {
        Rec rec = new Rec();
        AdManager.instance().loadAd(placement, MyAdSize.SMALLBANNER, rec);
        idle(0);
        return rec;
    }

    @Test
    public void savedConfigWinsOverTheBundledOne() throws Exception {
        activity();
        assertEquals(asList("req s1", "load s1 false"), load("saved").ev);
        // main_card is not in the saved config, so its load records no event at all, neither a
        // request nor an error.
        assertEquals(asList(), load(AdConst.main_card).ev);
        assertEquals(10, ConfigLoader.instance().getAdConfig().getAd_load_timeout());

        // Without a saved file the bundled data1.json holds every placement the app names.
        File saved = new File(GlobalApp.get().getFilesDir(), "ad_config.json");
        assertTrue(saved.delete());
        // With the saved file gone, loadConfig falls back to the bundled config.
        ConfigLoader.instance().loadConfig(GlobalApp.get());
        AdConfig bundled = ConfigLoader.instance().getAdConfig();
        List<String> names = bundled.placements.stream().map(pl -> pl.name).collect(Collectors.toList());
        for (Field name : AdConst.class.getFields()) {
            // Every public AdConst field ending in _card or _int must name a bundled placement.
            // name.get(null) reads these as static fields, and the cast expects a String value.
            if (name.getName().matches(".*_(card|int)")) {
                assertTrue(name.getName(), names.contains((String) name.get(null)));
            }
        }
        // "reward" has no _card or _int suffix, so it is checked on its own.
        assertTrue(names.contains("reward"));

        // A saved file that does not parse leaves the config as it was.
        FileIOUtils.writeFileFromString(saved, "{placements:[");
        ConfigLoader.instance().loadConfig(GlobalApp.get());
        // assertSame requires the very same object, not an equal copy, so the failed parse must
        // not have replaced the config.
        assertSame(bundled, ConfigLoader.instance().getAdConfig());
    }
}
