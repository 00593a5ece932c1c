package com.jaltalor.brainstorm.ad;

import static com.jaltalor.brainstorm.ad.AdTestKit.give;
import static com.jaltalor.brainstorm.ad.AdTestKit.idle;
import static com.jaltalor.brainstorm.ad.AdTestKit.p;
import static com.jaltalor.brainstorm.ad.AdTestKit.reported;
import static com.jaltalor.brainstorm.ad.AdTestKit.u;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.jaltalor.brainstorm.R;
import com.jaltalor.brainstorm.ad.AdTestKit.Rec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Milestones, cache, refresh, removal, config update and shutdown, from AdManager after the
 * app's start. AdLoader is instrumented so that its clock is the test's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jaltalor.brainstorm.ad.AdLoader")
public class AdCacheTest {

    private static final AdManager AM = AdManager.instance();

    /**
     * Runs only the tasks already due, without moving the clock, so only loads that finish at once
     * are recorded.
     */
    private static Rec load(String placement) {
        Rec rec = new Rec();
        AM.loadAd(placement, MyAdSize.SMALLBANNER, rec);
        idle(0);
        return rec;
    }

    @Test
    public void cachesRefreshesAndCountsImpressions() {
        // The vungle unit has no enable flag, and the unity unit sits in a disabled placement, so
        // neither platform counts as needed below.
        give(p("card", u("facebook", "native", "c1"), "{platform:vungle,type:int,ad_id:v}"),
                "{enable:true,name:auto,refresh_interval:10,units:[" + u("facebook", "native", "a1") + "]}",
                "{enable:true,name:still,refresh_interval:10,units:[" + u("facebook", "native", "s1") + "]}",
                "{enable:false,name:off,units:[" + u("unity", "int", "z") + "]}");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout screen = new FrameLayout(controller.get());
        controller.get().setContentView(screen);

        // Milestone events go out at exactly the 20th, 50th and 100th impression.
        for (int i = 1; i <= 100; i++) {
            // Dropping the cache each round forces a new ad, so each added view is a new
            // impression.
            AM.removeCache("card");
            screen.addView(load("card").ad.getAdView());
            // Worked numbers: 19 → 0, 20 → 1, 49 → 1, 50 → 2, 99 → 2, 100 → 3.
            if (i % 10 == 9 || i % 10 == 0) {
                assertEquals(i < 20 ? 0 : i < 50 ? 1 : i < 100 ? 2 : 3, reported("thirdPartyEvent:af_ad_show_"));
            }
        }
        assertEquals(1, reported("thirdPartyEvent:af_ad_show_100"));
        screen.removeAllViews();

        // A valid cached ad is served again; removeAdListener keeps it, removeCache destroys it.
        Rec card = load("card");
        assertEquals(asList("load c1 true"), card.ev);
        // With the listener removed, the click reaches nobody, so the record stays at one entry.
        AM.removeAdListener("card");
        card.ad.getAdView().findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals(1, card.ev.size());
        MyAd cached = card.ad;
        assertSame(cached, load("card").ad);
        AM.removeCache("card");
        assertTrue(cached.isInvalidated());
        assertEquals(asList("req c1", "load c1 false"), load("card").ev);

        assertTrue(AM.isAdPlatformNeeded("facebook"));
        assertFalse(AM.isAdPlatformNeeded("vungle"));
        assertFalse(AM.isAdPlatformNeeded("unity"));

        // Auto-refresh placements reload when on screen, the app in front and the interval up.
        AM.setAutoRefresh("auto");
        AM.setAutoRefresh("still");
        Rec auto = load("auto");
        Rec still = load("still");
        screen.addView(auto.ad.getAdView());
        controller.pause().stop();
        // While the app is stopped, 15 seconds pass with no reload. Only the load and the
        // impression from being on screen are recorded.
        idle(15_000);
        assertEquals(asList("req a1", "load a1 false", "imp"), auto.ev);
        controller.start().resume();
        MyAd first = auto.ad;
        // Back in front, the 10-second interval is already up, so the shown ad reloads and the old
        // one is invalidated. "still" was never on screen and keeps its two entries.
        idle(5_000);
        assertEquals(asList("req a1", "load a1 false"), auto.ev.subList(3, 5));
        assertNotSame(first, auto.ad);
        assertTrue(first.isInvalidated());
        assertEquals(2, still.ev.size());

        // A config update drops the cache, so the next load asks the network again.
        give(p("card", u("facebook", "native", "c2")));
        assertEquals(asList("req c2", "load c2 false"), load("card").ev);

        // Shutdown drops what is pending; the next activity created starts the loader again.
        AM.removeCache("card");
        // Queued but not yet run when shutdown happens, so no callback ever arrives.
        Rec dropped = new Rec();
        AM.loadAd("card", MyAdSize.SMALLBANNER, dropped);
        AM.shutdown();
        idle(0);
        assertEquals(asList(), dropped.ev);
        assertNull(AM.getActivity());
        // Creating any activity makes it AdManager's activity again.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(next, AM.getActivity());
        assertEquals(asList("req c2", "load c2 false"), load("card").ev);
    }
}
