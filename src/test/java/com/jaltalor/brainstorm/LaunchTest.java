/*
 * Starts the app as a device would, with Robolectric's application being GlobalApp and the
 * analytics collector and push gateway running on this machine. It launches the game activity and
 * waits until a push guid and at least one analytics event exist. A summary is printed and both
 * servers are stopped before any assertion, so the output appears and the servers are stopped even
 * when a check fails. The assertions require the UnityPlayer view on screen, AdManager holding
 * this activity, a loaded splash ad, a game ad loader, and the guid and events.
 */
package com.jaltalor.brainstorm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.utils.GuidProvider;
import com.jaltalor.brainstorm.ad.AdManager;
import com.jaltalor.brainstorm.ad.SplashAdStrategy;
import com.sylelix.collector.InnoCollector;
import com.sylelix.innocommon.utils.ServiceAddress;
import com.unity3d.player.UnityPlayer;
import com.zallevia.goldentime.common.GlobalApp;

import example.pushgateway.PushGatewayServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches the app under Robolectric as a device would: GlobalApp's start, then the launcher
 * activity, with the analytics collector and the push gateway stand-ins on this machine. Prints
 * what reached the game and what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchesTheGameAfterTheAppStart() throws Exception {
        GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        assertSame(app, GlobalApp.get());
        InnoCollector collector = InnoCollector.start("YOUR_INNO_CID", "YOUR_INNO_APP_KEY");
        // Analytics reports are sent to the collector's base URL.
        ServiceAddress.setAddress(collector.baseUrl());
        PushGatewayServer gateway = new PushGatewayServer(Collections.singletonMap(0, "YOUR_PUSH_APP_KEY"));
        // The push client's HTTP client is replaced by one routed to the gateway; this must happen
        // before launch so that the launch's push traffic uses it.
        ITPushClient.okHttpClient = gateway.route(ITPushClient.okHttpClient);

        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 100 rounds of 100 ms (about 10 s) until both the guid and the events exist,
        // draining the main looper each round.
        for (int i = 0; i < 100 && (GuidProvider.getGuid(app).isEmpty() || collector.events().isEmpty()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The first child of the content frame is the view the activity passed to setContentView.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("On screen: " + content.getClass().getName()
                + " shown=" + content.isShown());
        System.out.println("Splash ad: " + SplashAdStrategy.INSTANCE.getSplashAd());
        System.out.println("Reached the game: " + UnityPlayer.sentMessages);
        System.out.println("Push guid: " + GuidProvider.getGuid(app));
        System.out.println("Analytics events at the collector: " + collector.events().size());
        // Both servers are stopped before the assertions, so a failing check cannot leave them
        // running.
        collector.stop();
        gateway.stop();

        assertTrue(content instanceof UnityPlayer);
        assertTrue(content.isShown());
        assertSame(activity, AdManager.instance().getActivity());
        assertNotNull(SplashAdStrategy.INSTANCE.getSplashAd());
        assertNotNull(activity.getGameAdLoader());
        assertTrue(!GuidProvider.getGuid(app).isEmpty() && !collector.events().isEmpty());
    }
}
