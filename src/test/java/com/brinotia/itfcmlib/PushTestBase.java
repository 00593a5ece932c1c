/*
 * Base for push tests run under Robolectric. Before each test it starts a gateway server for app
 * id 0, routes the client's OkHttp client to it, and wraps the app's push receiver so each
 * callback is recorded in got. await polls a condition while draining the main looper. settle
 * waits for HTTP calls and the main looper to go quiet. register waits for the first guid.
 */
package com.brinotia.itfcmlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.receiver.PushReceiver;

import example.pushgateway.PushGatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** GlobalApp has started the push client; its gateway calls go to the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public abstract class PushTestBase {

    protected Application app;
    protected PushGatewayServer gateway;
    /** What reached the registered receiver, e.g. "guid:...", "click:msgId". */
    protected final List<String> got = new CopyOnWriteArrayList<>();

    @Before
    public void startGateway() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = new PushGatewayServer(Collections.singletonMap(0, "YOUR_PUSH_APP_KEY"));
        // The client returned by route is installed on ITPushClient, so the push code's calls from
        // here on reach this gateway.
        ITPushClient.okHttpClient = gateway.route(ITPushClient.okHttpClient);
        // The receiver registered by GlobalApp is kept, so clicks still reach it and open the game
        // activity.
        final PushReceiver appReceiver = ITPushClient.getPushReciver();
        ITPushClient.registerPushReciver(new PushReceiver() {
            public void onMessageClicked(Context context, ITMessage message) {
                got.add("click:" + message.getMsg_id());
                appReceiver.onMessageClicked(context, message);
            }

            // Guids, pass-through messages and shown messages are only recorded, not forwarded.
            public void onReceiveGuid(Context context, String guid) {
                got.add("guid:" + guid);
            }

            public void onReceivePassThroughMessage(Context context, ITMessage message) {
                got.add("pass:" + message.getMsg_id());
            }

            public void onMessageReceived(Context context, ITMessage message) {
                got.add("msg:" + message.getMsg_id());
            }
        });
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Work posted to the main thread runs only when the shadow looper is idled, so each
            // pass drains it before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until every gateway call and main-thread task has finished. */
    protected static void settle() throws InterruptedException {
        // The short sleep lets just-started work begin a call before the idle check could pass too
        // early.
        Thread.sleep(50);
        await(() -> ITPushClient.okHttpClient.dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Lets the Firebase token reach the gateway and waits for the guid. */
    protected String register() throws InterruptedException {
        await(() -> !got.isEmpty());
        // The first entry is expected to be the guid with its prefix stripped; for example,
        // "guid:abc" gives "abc".
        return got.get(0).substring("guid:".length());
    }
}
