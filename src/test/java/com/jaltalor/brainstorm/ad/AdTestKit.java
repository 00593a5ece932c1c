/*
 * Builds ad configs as JSON text for the ad tests: u() makes a unit, p() a placement and config()
 * the whole document. give() writes that text to disk, reloads it and tells AdManager, in that
 * order. activity() and idle() move the Robolectric main looper, and reported() counts log lines.
 * Rec is a listener that records every callback as a short string, in order.
 */
package com.jaltalor.brainstorm.ad;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.jaltalor.brainstorm.util.ConfigLoader;
import com.zallevia.goldentime.common.bean.AdConfigBean.AdConfig.AdUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shared by the ad tests. AdManager is a process-wide singleton started once by GlobalApp, so each
 * test class has one test that goes through the app's start.
 */
public class AdTestKit {

    /**
     * Keys and most values are unquoted, so the text depends on a lenient parser. The id is
     * single-quoted so that an empty id still gives ad_id:''. For example, u("facebook", "native",
     * "c1") gives {enable:true,platform:facebook,type:native,ad_id:'c1'}.
     */
    public static String u(String platform, String type, String id) {
        return "{enable:true,platform:" + platform + ",type:" + type + ",ad_id:'" + id + "'}";
    }

    /**
     * Placements built here are always enabled; a disabled one must be written out by hand.
     */
    public static String p(String name, String... units) {
        return "{enable:true,name:" + name + ",units:[" + String.join(",", units) + "]}";
    }

    /**
     * Every config has an ad_load_timeout of 10, which the loader tests observe as a 10,000 ms
     * timeout.
     */
    public static String config(String... placements) {
        return "{ad_load_timeout:10,placements:[" + String.join(",", placements) + "]}";
    }

    /** Saves the config where ConfigLoader looks first and tells AdManager of the update. */
    public static void give(String... placements) {
        // The order matters: the file must exist before loadConfig reads it, and the config must
        // be loaded before onConfigUpdate so that AdManager acts on the new placements.
        Context app = RuntimeEnvironment.getApplication();
        FileIOUtils.writeFileFromString(new File(app.getFilesDir(), "ad_config.json"), config(placements));
        ConfigLoader.instance().loadConfig(app);
        AdManager.instance().onConfigUpdate();
    }

    public static Activity activity() {
        // Idling afterwards lets the work that creating the activity posted, such as AdManager
        // taking it, run first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle(0);
        return activity;
    }

    public static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due by then; idle(0)
        // runs only the tasks that are already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** How many reports (ReportUtily logs each one) mention the text. */
    public static long reported(String text) {
        // Counts the Robolectric log entries under the LogUtil tag whose message contains the
        // text.
        return ShadowLog.getLogsForTag("LogUtil").stream().filter(l -> l.msg.contains(text)).count();
    }

    /**
     * Records callbacks in ev as strings such as "req c1", "load c1 false" or "error 1 x", so that
     * a whole sequence can be compared with one list; ad holds the last loaded ad.
     */
    public static class Rec extends MyAdListener {
        public final List<String> ev = new ArrayList<>();
        public MyAd ad;

        @Override
        public void onAdLoaded(MyAd ad, boolean fromCache) {
            this.ad = ad;
            ev.add("load " + ad.getAdID() + " " + fromCache);
        }

        @Override
        public void onError(MyAdError error, AdUnit unit) {
            ev.add("error " + error.errCode + " " + unit.ad_id);
        }

        @Override
        public void onAdRequested(AdUnit unit) {
            ev.add("req " + unit.ad_id);
        }

        @Override
        public void onAdClicked(AdUnit unit) {
            ev.add("click");
        }

        @Override
        public void onAdImpression(AdUnit unit) {
            ev.add("imp");
        }

        @Override
        public void onAdClosed(AdUnit unit) {
            ev.add("close");
        }

        @Override
        public void onAdCompleted(AdUnit unit) {
            ev.add("done");
        }

        @Override
        public void onAdRewarded(AdUnit unit) {
            ev.add("reward");
        }
    }
}
