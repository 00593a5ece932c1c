/*
 * Launches the game, which loads a splash ad, then brings it back to the foreground through pause,
 * stop, restart, start and resume. The first return must start the splash screen and record a
 * count and a last-show time in shared preferences. The second return must start nothing and drop
 * the used ad. It still increases the count but leaves the last-show time unchanged.
 */
package com.jaltalor.brainstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.brainstorm.ad.FBSplashAd;
import com.jaltalor.brainstorm.ad.MyAd;
import com.jaltalor.brainstorm.ad.SplashAdStrategy;
import com.zallevia.goldentime.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The splash ad loaded at launch and shown when the game comes back. */
@RunWith(RobolectricTestRunner.class)
public class SplashStrategyTest {

    @Test
    public void splashFromLaunchIsShownOnceWhenTheGameReturns() {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MyAd splash = SplashAdStrategy.INSTANCE.getSplashAd();
        assertTrue(splash instanceof FBSplashAd);
        // The splash ad's id is the one set for the open interstitial.
        assertEquals("YOUR_FB_OPEN_INT_ID", splash.getAdID());

        game.pause().stop().restart().start().resume();
        assertEquals(SplashAdActivity.class.getName(),
                shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
        SharedPreferencesUtil prefs = SharedPreferencesUtil.get();
        // The first return is counted once, and a positive last-show time is stored.
        assertEquals(1, prefs.getValue("splashCount", 0));
        long lastShow = prefs.getValue("splashLastShow", 0L);
        assertTrue(lastShow > 0);

        // the shown ad is invalid now: it is dropped, not shown again, but the return is counted
        game.pause().stop().restart().start().resume();
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        assertNull(SplashAdStrategy.INSTANCE.getSplashAd());
        assertEquals(2, prefs.getValue("splashCount", 0));
        // Nothing was shown on the second return, so the stored time is still the first one.
        assertEquals(lastShow, prefs.getValue("splashLastShow", 0L));
    }
}
