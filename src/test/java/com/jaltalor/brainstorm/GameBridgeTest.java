/*
 * Exercises GameAdLoader, which the game activity exposes, as the path by which the game asks for
 * an ad by placement and callback id. The answers come back as strings recorded in
 * UnityPlayer.sentMessages, each carrying the callback id and the placement, and for results a 1
 * or a 0. Each test starts from a freshly launched activity with that list cleared, makes its
 * requests and advances the main looper. It then compares the exact list, so both the order and
 * the number of messages matter.
 */
package com.jaltalor.brainstorm;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAdLayout;
import com.jaltalor.brainstorm.ad.AdManager;
import com.jaltalor.brainstorm.ad.GameAdLoader;
import com.jaltalor.brainstorm.ad.MyAd;
import com.jaltalor.brainstorm.ad.MyAdListener;
import com.jaltalor.brainstorm.ad.MyAdSize;
import com.jaltalor.brainstorm.util.ConfigLoader;
import com.unity3d.player.UnityPlayer;
import com.zallevia.goldentime.common.bean.AdConfigBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The game's ad requests through UnityPlayerActivity and GameAdLoader. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

    /**
     * Kept so that a test can drive the activity through its later lifecycle steps.
     */
    private ActivityController<UnityPlayerActivity> controller;
    private GameAdLoader loader;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle();
        loader = controller.get().getGameAdLoader();
        // sentMessages is static and also collects start-up traffic, so clearing it here leaves
        // each test only its own messages.
        UnityPlayer.sentMessages.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertGameGot(String... messages) {
        // List equality checks order and count, so a duplicated or missing message fails the test.
        assertEquals(Arrays.asList(messages), UnityPlayer.sentMessages);
    }

    @Test
    public void interstitialIsShownAndItsCloseReachesTheGame() {
        // Two requests for the same placement are made before anything runs; the assertions below
        // expect one screen and messages for c1 only.
        loader.showAd("game_level_int", "game_level_int", null, "c1");
        loader.showAd("game_level_int", "game_level_int", null, "c2");
        idle();
        Intent screen = shadowOf(controller.get()).getNextStartedActivity();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        Robolectric.buildActivity(NativeIntAdActivity.class, screen).setup().get()
                .findViewById(R.id.ad_close).performClick();
        idle();
        // The close yields a result of 1 for c1, followed by a loaded message tagged preload for
        // the same placement.
        assertGameGot("AdManager.OnAdLoaded(c1|game_level_int)", "AdManager.OnAdResult(c1|game_level_int|1)",
                "AdManager.OnAdLoaded(preload|game_level_int)");
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void cardGoesIntoTheGivenParent() {
        FrameLayout parent = new FrameLayout(controller.get());
        loader.showAd("main_card", "main_card", parent, "c3");
        idle();
        assertTrue(parent.getChildAt(0) instanceof NativeAdLayout);
        assertGameGot("AdManager.OnAdLoaded(c3|main_card)");
    }

    @Test
    public void failureAndTimeoutGiveTheGameZeroOnce() {
        // The config is edited in place on the shared ConfigLoader instance, so the supply_int
        // request fails.
        for (AdConfigBean.AdConfig.Placement placement : ConfigLoader.instance().getAdConfig().placements) {
            if (placement.name.equals("supply_int")) {
                placement.enable = false;
            }
        }
        loader.showAd("supply_int", "supply_int", null, "f");
        loader.showAd("level_int", "unknown_int", null, "t");
        // At 9 s only the failure has been answered; by 11 s the request for an unknown unit has
        // timed out, and neither id gets a second message.
        ShadowLooper.idleMainLooper(9, SECONDS);
        assertGameGot("AdManager.OnAdResult(f|supply_int|0)");
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertGameGot("AdManager.OnAdResult(f|supply_int|0)", "AdManager.OnAdResult(t|level_int|0)");
    }

    @Test
    public void rewardedVideoEndsWithOne() {
        loader.showAd("reward", "reward", null, "r");
        // Sixteen seconds of main-looper time lets the rewarded ad run to its result and the next
        // one preload.
        ShadowLooper.idleMainLooper(16, SECONDS);
        assertGameGot("AdManager.OnAdLoaded(r|reward)", "AdManager.OnAdResult(r|reward|1)",
                "AdManager.OnAdLoaded(preload|reward)");
    }

    @Test
    public void destroyClearsTheCaches() {
        loader.showAd("main_card", "main_card", new FrameLayout(controller.get()), "c4");
        idle();
        controller.pause().stop().destroy();
        // The flag starts true, so a false value proves the callback ran and that the ad came from
        // the network after destroy.
        boolean[] fromCache = {true};
        AdManager.instance().loadAd("main_card", MyAdSize.SMALLBANNER, new MyAdListener() {
            @Override
            public void onAdLoaded(MyAd ad, boolean isCache) {
                fromCache[0] = isCache;
            }
        });
        idle();
        assertFalse(fromCache[0]);
    }
}
