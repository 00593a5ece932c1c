/*
 * Checks which analytics events ReportAdListener reports, each counted by
 * reported("ga_ad_<event>_<placement>"). It covers a native card, a placement with an empty unit
 * id, and a Unity interstitial. Kept keeps the loaded ad so the test can show it. load passes a
 * Kept to AdManager.loadAd(size, listener), which takes no placement, so the placement given to
 * Kept is the one requested. Counts add up across the single test, so each expected number
 * includes every earlier step.
 */
package com.jaltalor.brainstorm.util;

import static com.jaltalor.brainstorm.ad.AdTestKit.activity;
import static com.jaltalor.brainstorm.ad.AdTestKit.give;
import static com.jaltalor.brainstorm.ad.AdTestKit.idle;
import static com.jaltalor.brainstorm.ad.AdTestKit.p;
import static com.jaltalor.brainstorm.ad.AdTestKit.reported;
import static com.jaltalor.brainstorm.ad.AdTestKit.u;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltalor.brainstorm.R;
import com.jaltalor.brainstorm.ad.AdManager;
import com.jaltalor.brainstorm.ad.MyAd;
import com.jaltalor.brainstorm.ad.MyAdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ad event reporting through AdManager.loadAd(size, listener) after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ReportAdListenerTest {

    /**
     * onAdLoaded calls super first so the fill is still reported, then keeps the ad for the test's
     * show calls.
     */
    private static class Kept extends ReportAdListener {
        MyAd ad;

        Kept(String placement, boolean preload) {
            super(placement, preload);
        }

        @Override
        public void onAdLoaded(MyAd ad, boolean fromCache) {
            super.onAdLoaded(ad, fromCache);
            this.ad = ad;
        }
    }

    private static Kept load(String placement, boolean preload) {
        Kept listener = new Kept(placement, preload);
        AdManager.instance().loadAd(MyAdSize.SMALLBANNER, listener);
        idle(0);
        return listener;
    }

    @Test
    public void reportsEachEventRetriesPreloadsAndReloadsOnClose() {
        give(p("card", u("facebook", "native", "c")), p("nofill", u("facebook", "native", "")),
                p("rw", u("unity", "int", "v")));
        Activity activity = activity();
        LinearLayout root = new LinearLayout(activity);
        FrameLayout one = new FrameLayout(activity);
        FrameLayout two = new FrameLayout(activity);
        // one starts GONE so the test can see that showBanner makes its container visible.
        one.setVisibility(View.GONE);
        root.addView(one);
        root.addView(two);
        activity.setContentView(root);

        Kept card = load("card", false);
        // Shows the card in the hidden container, then clicks its call-to-action, bringing one of
        // each of the five events checked below.
        card.showBanner(one, card.ad, false);
        card.ad.getAdView().findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals(View.VISIBLE, one.getVisibility());
        assertSame(card.ad.getAdView(), one.getChildAt(0));
        for (String event : new String[]{"request", "fill", "show", "impression", "click"}) {
            assertEquals(event, 1, reported("ga_ad_" + event + "_card"));
        }
        // Showing the same ad in two moves its view there, leaving one empty, and reports a second
        // show.
        card.showBanner(two, card.ad, true);
        assertEquals(0, one.getChildCount());
        assertSame(card.ad.getAdView(), two.getChildAt(0));
        // A listener in preload mode does not show: the view stays in two, and the show count
        // stays at 2.
        new Kept("card", true).showBanner(one, card.ad, false);
        assertSame(two, card.ad.getAdView().getParent());
        assertEquals(2, reported("ga_ad_show_card"));

        // A preload failure is retried three times, a direct load's is only reported.
        load("nofill", true);
        // The preload try plus three retries give 4 requests and 4 failures.
        assertEquals(4, reported("ga_ad_request_nofill"));
        assertEquals(4, reported("ga_ad_fail_nofill"));
        load("nofill", false);
        // A direct load's failure adds a single fail and no retry, so fails go from 4 to 5.
        assertEquals(5, reported("ga_ad_fail_nofill"));

        // Closing reloads in preload mode, where showAd no longer shows.
        Kept rw = load("rw", false);
        rw.showAd(activity, rw.ad, false);
        // Waits 15 s of looper time so the video can run to its end and close.
        idle(15_000);
        for (String event : new String[]{"show", "impression", "playvideofinished", "reward", "close"}) {
            assertEquals(event, 1, reported("ga_ad_" + event + "_rw"));
        }
        // Two fills: the first load, and the reload that closing started.
        assertEquals(2, reported("ga_ad_fill_rw"));
        rw.showAd(activity, rw.ad, false);
        // After the reload rw is in preload mode, so this showAd reports no new show.
        assertEquals(1, reported("ga_ad_show_rw"));
        rw.setReloadOnClose(false);
        // With reload on close turned off, showing the ad directly brings a second close but no
        // third fill.
        rw.ad.show(activity);
        idle(15_000);
        assertEquals(2, reported("ga_ad_close_rw"));
        assertEquals(2, reported("ga_ad_fill_rw"));
    }
}
