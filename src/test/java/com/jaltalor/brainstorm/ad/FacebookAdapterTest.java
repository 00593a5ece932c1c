/*
 * Loads ads through the shared AdManager, using the placements set by give. It checks the events
 * each Rec listener records and the views each ad builds. The load helper requests an ad and idles
 * once before returning the Rec. area builds a native placement with a clickable_area field, and
 * clicks and height probe the built views. The single test runs in order on one activity, so views
 * attached to screen stay there for the later steps.
 */
package com.jaltalor.brainstorm.ad;

import static com.jaltalor.brainstorm.ad.AdTestKit.activity;
import static com.jaltalor.brainstorm.ad.AdTestKit.give;
import static com.jaltalor.brainstorm.ad.AdTestKit.idle;
import static com.jaltalor.brainstorm.ad.AdTestKit.p;
import static com.jaltalor.brainstorm.ad.AdTestKit.u;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdLayout;
import com.jaltalor.brainstorm.R;
import com.jaltalor.brainstorm.ad.AdTestKit.Rec;
import com.jaltalor.brainstorm.util.DisplayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Facebook ads through AdLoader, from AdManager after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest {

    /**
     * Calls loadAd and then idle(0) before returning, so events queued by the load are in rec.ev
     * by the time the caller asserts on them.
     */
    private static Rec load(String placement, MyAdSize size) {
        Rec rec = new Rec();
        AdManager.instance().loadAd(placement, size, rec);
        idle(0);
        return rec;
    }

    /**
     * The string uses unquoted keys. For example, area("c", "content") gives
     * {enable:true,platform:facebook,type:native,ad_id:c,clickable_area:content}.
     */
    private static String area(String id, String area) {
        return "{enable:true,platform:facebook,type:native,ad_id:" + id + ",clickable_area:" + area + "}";
    }

    /** Clicks the views with the given ids and counts the clicks the listener heard. */
    private static long clicks(Rec rec, int... ids) {
        for (int id : ids) {
            // performClick runs whatever click listener the ad set on that view, so a part outside
            // the clickable area adds no "click" event.
            rec.ad.getAdView().findViewById(id).performClick();
        }
        // Counts every "click" in rec.ev, not only the ones from this call, so a Rec that was
        // clicked before would add its earlier clicks.
        return rec.ev.stream().filter("click"::equals).count();
    }

    private static int height(View view) {
        // A MeasureSpec of 0 is UNSPECIFIED, so the measured height is the height the view asks
        // for on its own.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    @Test
    public void loadsBannersNativesInterstitialsAndSplashes() {
        // Twelve placements covering the types the loader tells apart: native, nativebanner, a
        // type that only contains nativebanner, nativeint, splash and nativereward. "err" has an
        // empty ad id.
        give(p("small", u("facebook", "native", "s")), p("medium", u("facebook", "native", "m")),
                p("full", u("facebook", "native", "f")), p("rect", u("facebook", "native", "r")),
                p("content", area("c", "content")), p("other", area("o", "other")),
                p("nb", u("facebook", "nativebanner", "nb")),
                // AdLoader sends a type containing "nativebanner" but not starting with "native" to loadBanner
                p("banner", u("facebook", "fb_nativebanner", "b")),
                p("int", u("facebook", "nativeint", "i")), p("splash", u("facebook", "splash", "sp")),
                p("err", u("facebook", "native", "")), p("rew", u("facebook", "nativereward", "rw")));
        Activity activity = activity();
        // Views are attached to this screen later, so that attaching them can bring the impression
        // event.
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);

        Rec full = load("full", MyAdSize.NATIVESIZE);
        // The Rec records the request with its ad id, then the load with its flag.
        assertEquals(asList("req f", "load f false"), full.ev);
        View view = full.ad.getAdView();
        assertTrue(view instanceof NativeAdLayout);
        assertEquals("Advertiser f", ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString());
        screen.addView(view);
        screen.removeView(view);
        screen.addView(view);
        // Attaching, detaching and attaching the view again still yields a single "imp" after the
        // two load events.
        assertEquals(asList("imp"), full.ev.subList(2, full.ev.size()));

        // The size picks the layout; only the full one has media, sized for a fixed height.
        View small = load("small", MyAdSize.SMALLBANNER).ad.getAdView();
        View medium = load("medium", MyAdSize.BIGBANNER).ad.getAdView();
        assertEquals(DisplayUtil.dip2px(activity, 50), height(small));
        assertEquals(DisplayUtil.dip2px(activity, 90), height(medium));
        assertNull(small.findViewById(R.id.native_ad_media));
        assertNull(medium.findViewById(R.id.native_ad_media));
        assertNotNull(view.findViewById(R.id.native_ad_media));
        View rect = load("rect", MyAdSize.MEDIUMRECTANGLE).ad.getAdView();
        assertEquals(DisplayUtil.dip2px(activity, 50),
                rect.findViewById(R.id.native_ad_media_container).getLayoutParams().height);

        // Clickable areas: all, content (media and button), other (button only); banners lack media.
        int[] parts = {R.id.native_ad_title, R.id.native_ad_body, R.id.native_ad_icon,
                R.id.native_ad_media, R.id.native_ad_call_to_action};
        // full has no clicks yet, so all five parts count. The other Recs are new, so each count
        // is only that call's clicks.
        assertEquals(5, clicks(full, parts));
        assertEquals(2, clicks(load("content", MyAdSize.NATIVESIZE), parts));
        assertEquals(1, clicks(load("other", MyAdSize.NATIVESIZE), parts));
        assertEquals(4, clicks(load("nb", MyAdSize.NATIVESIZE), parts));

        Rec banner = load("banner", MyAdSize.SMALLBANNER);
        // The banner type gives a platform AdView rather than the native layout, and attaching it
        // and clicking the view itself add "imp" and "click".
        assertTrue(banner.ad.getAdView() instanceof AdView);
        screen.addView(banner.ad.getAdView());
        banner.ad.getAdView().performClick();
        assertEquals(asList("req b", "load b false", "imp", "click"), banner.ev);

        Rec intAd = new Rec();
        // Interstitials come through loadIntAd, with no size and no view of their own.
        AdManager.instance().loadIntAd("int", intAd);
        idle(0);
        assertTrue(intAd.ad instanceof FBNativeIntAd);
        assertNull(intAd.ad.getAdView());
        assertEquals("facebook", intAd.ad.getPlatform());
        assertTrue(load("splash", MyAdSize.NATIVESIZE).ad instanceof FBSplashAd);

        // An empty ad id is still requested, as "req ", and then fails with code 1001 and the
        // empty id.
        assertEquals(asList("req ", "error 1001 "), load("err", MyAdSize.SMALLBANNER).ev);
        // A rewarded native unit loads a plain native ad, handed on with its layout.
        assertEquals(asList("req rw", "load rw false"), load("rew", MyAdSize.NATIVESIZE).ev);
    }
}
