package com.jaltalor.brainstorm.ad;

import static com.jaltalor.brainstorm.ad.AdTestKit.activity;
import static com.jaltalor.brainstorm.ad.AdTestKit.give;
import static com.jaltalor.brainstorm.ad.AdTestKit.idle;
import static com.jaltalor.brainstorm.ad.AdTestKit.p;
import static com.jaltalor.brainstorm.ad.AdTestKit.u;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.jaltalor.brainstorm.ad.AdTestKit.Rec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unity ads through AdLoader, from AdManager after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UnityAdapterTest {

    /**
     * Interstitial and rewarded units both load through loadIntAd.
     */
    private static Rec load(String placement) {
        Rec rec = new Rec();
        AdManager.instance().loadIntAd(placement, rec);
        idle(0);
        return rec;
    }

    @Test
    public void showsInterstitialsRewardsAndBanners() {
        give(p("video", u("unity", "int", "v")), p("reward", u("unity", "int", "rewardedVideo")),
                // AdLoader sends a type containing "nativebanner" but not starting with "native" to loadBanner
                p("banner", u("unity", "unity_nativebanner", "ub")));
        // Unity starts with the first activity; before it a load fails as not initialized.
        assertEquals(asList("error 3 v", "req v"), load("video").ev);
        Activity activity = activity();

        Rec video = load("video");
        assertEquals(asList("load v false", "req v"), video.ev);
        // While it plays, the ad counts as invalidated; 15 s of idle lets the video run to its
        // end.
        video.ad.show();
        idle(0);
        assertTrue(video.ad.isInvalidated());
        assertEquals("imp", video.ev.get(2));
        idle(15_000);
        assertEquals(asList("done", "reward", "close"), video.ev.subList(3, 6));
        // After the close, the ad is valid again.
        assertFalse(video.ad.isInvalidated());

        // Leaving the ad before its end skips it: closed without reward.
        Rec reward = load("reward");
        Activity left = activity();
        reward.ad.show(left);
        idle(0);
        // The activity it plays on is finished before the 15 s are up.
        left.finish();
        idle(15_000);
        assertEquals(asList("load rewardedVideo false", "req rewardedVideo", "imp", "close"), reward.ev);
        // A show that fails ends at once, closed without reward.
        reward.ad.show(null);
        assertEquals("close", reward.ev.get(4));
        // The failed show adds that one close and nothing more.
        assertEquals(5, reward.ev.size());

        Rec banner = new Rec();
        // A banner goes through loadAd with a size, unlike the interstitials.
        AdManager.instance().loadAd("banner", MyAdSize.SMALLBANNER, banner);
        idle(0);
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        screen.addView(banner.ad.getAdView());
        banner.ad.getAdView().performClick();
        assertEquals(asList("req ub", "load ub false", "imp", "click"), banner.ev);
    }
}
