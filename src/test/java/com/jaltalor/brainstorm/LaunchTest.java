package com.jaltalor.brainstorm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.brainstorm.ad.AdManager;
import com.jaltalor.brainstorm.ad.SplashAdStrategy;
import com.unity3d.player.UnityPlayer;
import com.zallevia.goldentime.common.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches the app under Robolectric as a device would: GlobalApp's start, then the launcher
 * activity. Prints what reached the game and what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchesTheGameAfterTheAppStart() {
        GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        assertSame(app, GlobalApp.get());

        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("On screen: " + content.getClass().getName()
                + " shown=" + content.isShown());
        System.out.println("Splash ad: " + SplashAdStrategy.INSTANCE.getSplashAd());
        System.out.println("Reached the game: " + UnityPlayer.sentMessages);

        assertTrue(content instanceof UnityPlayer);
        assertTrue(content.isShown());
        assertSame(activity, AdManager.instance().getActivity());
        assertNotNull(SplashAdStrategy.INSTANCE.getSplashAd());
        assertNotNull(activity.getGameAdLoader());
    }
}
