/*
 * Tests BaseRequester delivery. Raw responses, results and errors go through the set handler in
 * call order, or through the main looper when the handler is null. A callback counts as supported
 * only when it is an instance of one of the types given to the constructor.
 */
package com.fyber.requesters.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.fyber.requesters.Callback;
import com.fyber.requesters.RequestError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRequesterTest {

    private final List<String> got = new ArrayList<>();

    interface OfferCallback extends Callback {
    }

    /**
     * Records each delivery with the name of the thread it ran on, so the tests can see where it
     * was posted.
     */
    class Requester extends BaseRequester<String, Integer> {
        Requester(Class<? extends Callback>... types) {
            super(types);
        }

        @Override
        protected void handleResult(Integer result) {
            got.add("result " + result + " " + Thread.currentThread().getName());
        }

        @Override
        protected void handleRaw(String response) {
            got.add("raw " + response + " " + Thread.currentThread().getName());
        }
    }

    private Callback callback(String name) {
        // The cast makes the lambda an OfferCallback, which is one of the listed types.
        return (OfferCallback) error -> got.add(name + " " + error + " " + Thread.currentThread().getName());
    }

    @Test
    public void deliversThroughTheHandlerOrElseTheRunner() throws Exception {
        HandlerThread thread = new HandlerThread("handler");
        thread.start();
        Requester requester = new Requester(OfferCallback.class);
        requester.setCallback(callback("first")).setHandler(new Handler(thread.getLooper()));
        requester.deliverRaw("r");
        requester.deliverResult(1);
        requester.deliverError(RequestError.CONNECTION_ERROR);
        // Idling the handler thread's looper runs the three posts in the order they were made.
        shadowOf(thread.getLooper()).idle();
        assertEquals("[raw r handler, result 1 handler, first CONNECTION_ERROR handler]", got.toString());
        thread.quit();

        got.clear();
        Requester other = new Requester(OfferCallback.class);
        // A null handler falls back to the main looper.
        other.setHandler(null).deliverError(RequestError.UNKNOWN_ERROR);
        other.deliverResult(2);
        // The callback is read when the task runs.
        other.setCallbackFrom(requester);
        // Nothing has run yet, because the main looper has not been idled.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        String main = Looper.getMainLooper().getThread().getName();
        assertEquals("[first UNKNOWN_ERROR " + main + ", result 2 " + main + "]", got.toString());
    }

    @Test
    public void callbackSupportFollowsTheListedTypes() {
        Requester requester = new Requester(OfferCallback.class);
        assertFalse(requester.isCallbackSupported());
        assertTrue(requester.setCallback(callback("c")).isCallbackSupported());
        // Listing Callback itself accepts any callback.
        assertTrue(new Requester(Callback.class).setCallback(callback("c")).isCallbackSupported());
        // With no types listed, no callback is supported.
        assertFalse(new Requester().setCallback(callback("c")).isCallbackSupported());
        // A plain Callback lambda is not an OfferCallback, so it is not supported.
        assertFalse(requester.setCallback(error -> { }).isCallbackSupported());
    }
}
