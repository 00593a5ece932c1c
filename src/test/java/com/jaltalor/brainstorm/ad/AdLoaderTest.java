package com.jaltalor.brainstorm.ad;

import static com.jaltalor.brainstorm.ad.AdTestKit.activity;
import static com.jaltalor.brainstorm.ad.AdTestKit.give;
import static com.jaltalor.brainstorm.ad.AdTestKit.idle;
import static com.jaltalor.brainstorm.ad.AdTestKit.p;
import static com.jaltalor.brainstorm.ad.AdTestKit.u;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.brainstorm.ad.AdTestKit.Rec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Layers, parallel slots, timeouts and second units, from AdManager after the app's start. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.jaltalor.brainstorm.ad.AdLoader")
public class AdLoaderTest {

    private static Rec load(String placement, boolean interstitial) {
        Rec rec = new Rec();
        if (interstitial) {
            AdManager.instance().loadIntAd(placement, rec);
        } else {
            AdManager.instance().loadAd(placement, MyAdSize.SMALLBANNER, rec);
        }
        idle(0);
        return rec;
    }

    @Test
    public void loadsThroughLayersSlotsTimeoutsAndSecondUnits() {
        // Each placement exercises one path below. The timeout in the config is 10, which shows up
        // as 10_000 ms of looper time.
        give(p("first", u("facebook", "native", "f1"), u("facebook", "native", "f2")),
                // a disabled unit and an unknown platform are skipped, a no-fill falls through
                p("fall", "{platform:facebook,type:native,ad_id:off}", u("admob", "native", "x"),
                        u("facebook", "native", ""), u("facebook", "native", "f3")),
                "{enable:false,name:off,units:[" + u("facebook", "native", "o") + "]}",
                p("slow", u("unity", "int", ""), u("facebook", "nativeint", "n1")),
                p("dead", u("unity", "int", "")),
                p("par", "{enable:true,type:int,parallel_units:[{platform:unity,ad_id:''},{platform:unity,ad_id:v1}]}"),
                "{enable:true,name:second,units:[" + u("facebook", "nativeint", "") + "],second_units:["
                        + u("facebook", "nativeint", "s2") + "]}");
        activity();

        // The first unit fills, so the second is never requested.
        assertEquals(asList("req f1", "load f1 false"), load("first", false).ev);
        assertEquals(asList("req ", "req f3", "load f3 false"), load("fall", false).ev);
        // A disabled placement reports error 0 with no unit id. A placement missing from the
        // config gets no callback at all.
        assertEquals(asList("error 0 "), load("off", false).ev);
        assertEquals(asList(), load("unknown", false).ev);

        // A unity placement that never gets ready times out; a parked later slot waits for it.
        Rec slow = load("slow", true);
        Rec dead = load("dead", true);
        Rec par = load("par", true);
        // One millisecond before the 10-second timeout, nothing has moved on. At 10_000 ms, "slow"
        // goes to its next layer and the parked v1 slot of "par" loads.
        idle(9_999);
        assertEquals(asList("req "), slow.ev);
        assertEquals(asList("req ", "req "), par.ev);
        idle(1);
        assertEquals(asList("req ", "req n1", "load n1 false"), slow.ev);
        assertEquals(asList("req ", "req ", "load v1 false"), par.ev);
        // On the last layer the timeout is reported only a minute after the load began.
        idle(49_999);
        assertEquals(asList("req "), dead.ev);
        idle(1);
        assertEquals(asList("req ", "error 1 "), dead.ev);

        // The second failed pass goes on with the second units, kept in their own cache.
        assertEquals(asList("req ", "error 1001 "), load("second", true).ev);
        // This second pass fails on the primary unit, then loads s2 from the second units.
        Rec second = load("second", true);
        assertEquals(asList("req ", "req s2", "load s2 false"), second.ev);
        ((FBNativeIntAd) second.ad).getIntAdListener().onInterstitialDismissed((FBNativeIntAd) second.ad);
        assertEquals(asList("reward", "close"), second.ev.subList(3, 5));
        assertEquals(asList("load s2 true"), load("second", true).ev);
        // Once destroyed, the cached ad is no longer served, and the next load fails just like the
        // first.
        second.ad.destroy();
        assertTrue(second.ad.isInvalidated());
        assertEquals(asList("req ", "error 1001 "), load("second", true).ev);

        // Unrequestable units: a second unit list shorter than the primary one ends with an error,
        // and a layer of unrequestable slots moves on to the next layer once.
        give("{enable:true,name:short,units:[" + u("facebook", "nativeint", "") + "," + u("facebook", "nativeint", "")
                        + "],second_units:[" + u("admob", "int", "x") + "]}",
                p("multi", "{enable:true,type:int,parallel_units:[{platform:admob,ad_id:a},{platform:admob,ad_id:b}]}",
                        u("facebook", "nativeint", "n2")),
                p("shrink", u("facebook", "nativeint", ""), u("facebook", "nativeint", "")),
                p("stall", u("facebook", "nativeint", ""), u("unity", "int", "")));
        // The first pass fails with 1001. The second pass has only one second unit, an
        // unrequestable admob one, and ends with error 4 carrying its id.
        assertEquals(asList("req ", "req ", "error 1001 "), load("short", true).ev);
        assertEquals(asList("req ", "req ", "error 4 x"), load("short", true).ev);
        // Neither admob slot is requested; the load goes straight to the next layer.
        assertEquals(asList("req n2", "load n2 false"), load("multi", true).ev);

        // A config update drops the layer being loaded; its late error or timeout ends the load.
        Rec stall = load("stall", true);
        Rec shrink = new Rec();
        AdManager.instance().loadIntAd("shrink", shrink);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Three single tasks leave "shrink" on its second unit with the load still open, so the
        // config update lands mid-layer.
        main.runOneTask();
        main.runOneTask();
        main.runOneTask();
        assertEquals(asList("req ", "req "), shrink.ev);
        give(p("shrink", u("facebook", "nativeint", "")), p("stall", u("facebook", "nativeint", "")));
        idle(0);
        // The dropped layer's late error ends the load with error 2. For "stall", its timeout does
        // the same at 10 s.
        assertEquals(asList("req ", "req ", "error 2 "), shrink.ev);
        idle(10_000);
        assertEquals(asList("req ", "req ", "error 2 "), stall.ev);
    }
}
