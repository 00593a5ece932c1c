/*
 * Drives the two full-screen ad activities under Robolectric. An ad loaded through AdManager is
 * shown from the game activity, and the screen it starts is built from the recorded intent. The
 * tests then check that screen's layout, its close button and what is cleaned up when it closes.
 * launch() and opened() must run in that order, because opened() reads the intent that the game
 * activity started. The splash test advances the main looper's clock to step through the
 * countdown, and a screen whose ad id was never registered finishes at once.
 */
package com.jaltalor.brainstorm;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.jaltalor.brainstorm.ad.AdConst;
import com.jaltalor.brainstorm.ad.AdManager;
import com.jaltalor.brainstorm.ad.AdTransferManager;
import com.jaltalor.brainstorm.ad.FBNativeIntAd;
import com.jaltalor.brainstorm.ad.MyAd;
import com.jaltalor.brainstorm.ad.MyAdListener;
import com.jaltalor.brainstorm.ad.MyAdSize;
import com.jaltalor.brainstorm.ad.SplashAdStrategy;
import com.jaltalor.brainstorm.util.DisplayUtil;
import com.zallevia.goldentime.common.bean.AdConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The full-screen ad screens. */
@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {

    /**
     * Builds the game activity through create, start and resume, then drains the main looper so
     * that work posted during start-up, such as ad loading, has run before the test continues.
     */
    private static UnityPlayerActivity launch() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /**
     * Robolectric records started activities instead of launching them, so this takes the next
     * recorded intent and fails if it targets another class. It then builds the screen from that
     * same intent so its extras reach it; if nothing was started, intent is null and the test
     * fails with an exception.
     */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Gives the view's bounds in screen coordinates so views under different parents can be
     * compared; a view at (10, 20) sized 30 by 40 gives Rect(10, 20, 40, 60).
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void nativeIntAdShowsFullScreenAndReportsItsClose() {
        UnityPlayerActivity game = launch();
        // One-element arrays let the anonymous listener write results back, since it may only
        // capture effectively final locals.
        MyAd[] loaded = new MyAd[1];
        boolean[] closed = new boolean[1];
        AdManager.instance().loadAd(AdConst.supply_int, MyAdSize.NATIVESIZE, new MyAdListener() {
            @Override
            public void onAdLoaded(MyAd ad, boolean fromCache) {
                loaded[0] = ad;
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
                closed[0] = true;
            }
        });
        // The load callback is delivered through the main looper, so loaded[0] stays null until it
        // is drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded[0] instanceof FBNativeIntAd);

        loaded[0].show(game);
        NativeIntAdActivity screen = opened(game, NativeIntAdActivity.class);
        // Showing registers the ad in AdTransferManager under its id, which is how the screen
        // finds the ad object.
        assertSame(loaded[0], AdTransferManager.instance().get(loaded[0].getAdID()));
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View ad = ((ViewGroup) screen.findViewById(R.id.ad_container)).getChildAt(0);
        assertTrue(ad instanceof NativeAdLayout);
        assertTrue(ad.isShown());
        TextView close = screen.findViewById(R.id.ad_close);
        assertEquals("Close", close.getText().toString());
        // The close button's width is 30dp converted to pixels for this screen's density.
        assertEquals(DisplayUtil.dip2px(screen, 30), close.getLayoutParams().width);
        // The close button must not cover the ad-choices area inside the ad layout.
        assertFalse(Rect.intersects(onScreen(close), onScreen(ad.findViewById(R.id.ad_choices_container))));

        close.performClick();
        assertTrue(closed[0]);
        assertTrue(screen.isFinishing());
        // Closing removes the hand-off entry, so the ad cannot be fetched again by id.
        assertNull(AdTransferManager.instance().get(loaded[0].getAdID()));
    }

    @Test
    public void splashScreenClosesWhenItsCountdownEnds() {
        UnityPlayerActivity game = launch();
        MyAd splash = SplashAdStrategy.INSTANCE.getSplashAd();
        splash.show(game);
        SplashAdActivity screen = opened(game, SplashAdActivity.class);
        TextView countdown = screen.findViewById(R.id.ad_countdown);
        // The countdown text is set by posted work, so it reads "5" only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", countdown.getText().toString());
        assertTrue(countdown.isShown());
        assertFalse(Rect.intersects(onScreen(countdown), onScreen(screen.findViewById(R.id.ad_container))));

        // After 4 of the 5 seconds the screen must still be open; one more second ends the
        // countdown and finishes it.
        ShadowLooper.idleMainLooper(4, SECONDS);
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertTrue(screen.isFinishing());
        assertNull(AdTransferManager.instance().get(splash.getAdID()));
        // the strategy's listener heard the close and loaded the next splash ad
        assertNotSame(splash, SplashAdStrategy.INSTANCE.getSplashAd());
    }

    @Test
    public void screensStartedWithoutTheirAdFinish() {
        // This id was never registered with AdTransferManager, so each screen has no ad to show.
        Intent intent = new Intent().putExtra("adid", "no such ad");
        assertTrue(Robolectric.buildActivity(NativeIntAdActivity.class, intent).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get().isFinishing());
    }
}
