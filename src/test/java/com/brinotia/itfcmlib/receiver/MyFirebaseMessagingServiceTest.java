/*
 * Drives MyFirebaseMessagingService with hand-built data messages. It checks the receipts sent to
 * the gateway, and the notifications posted with their title, text, immutable tap intent and
 * style. It also checks what the recorded receiver saw. A local HTTP server serves a PNG for the
 * picture styles.
 */
package com.brinotia.itfcmlib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.brinotia.itfcmlib.PushTestBase;
import com.brinotia.itfcmlib.R;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingServiceTest extends PushTestBase {

    /**
     * Pairs the arguments as key, value, key, value; for example, receive("msg_id", "m1") gives
     * {msg_id=m1}. An odd count would throw on the missing value, and no arguments gives an empty
     * message.
     */
    static void receive(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        // A fresh service instance is set up for each message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void dataMessageIsReportedAndShown() throws Exception {
        receive("msg_id", "m1", "title", "Hello", "body", "World");
        settle();
        // A shown message is expected to yield two receipts for its id, with codes 2001 and 2002.
        assertTrue(gateway.receipts.containsAll(Arrays.asList("m1:2001", "m1:2002")));
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap intent must be immutable.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        assertTrue(got.contains("msg:m1"));
    }

    @Test
    public void stylesBigTextBigPictureAndCustomLayout() throws Exception {
        // Port 0 picks a free port, and the actual port is read back to build the URLs.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The library's own push.png is served, read relative to the directory the tests run in.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/push.png"));
        images.createContext("/p.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        images.start();
        String url = "http://127.0.0.1:" + images.getAddress().getPort();
        receive("msg_id", "t", "unfold", "{\"type\":1,\"content\":\"long text\"}");
        receive("msg_id", "p", "unfold", "{\"type\":2,\"content\":\"" + url + "/p.png\"}");
        // Four messages go in, but three notifications are expected, one of each kind checked
        // below.
        receive("msg_id", "x", "unfold", "{\"type\":2,\"content\":\"" + url + "/missing.png\"}");
        // Style 2 with an image URL in body is expected to give the custom inno_notification
        // layout.
        receive("msg_id", "s", "style", "2", "body", url + "/p.png");
        await(() -> notifications().size() == 3);
        settle();
        images.stop(0);
        List<Notification> all = notifications().getAllNotifications();
        assertEquals(3, all.size());
        // Bit flags: 1 for big text, 2 for big picture, 4 for custom layout, so 7 means all three
        // kinds appeared.
        int big = 0;
        for (Notification n : all) {
            if (n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT) != null) {
                assertEquals("long text", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
                big |= 1;
            } else if (n.extras.get(Notification.EXTRA_PICTURE) != null) {
                big |= 2;
            } else {
                assertNotNull(n.contentView);
                assertEquals(R.layout.inno_notification, n.contentView.getLayoutId());
                big |= 4;
            }
        }
        assertEquals(7, big);
    }

    @Test
    public void passThroughGoesToReceiverOnlyAndEmptyMessagesAreIgnored() throws Exception {
        // A pass_through value of 1 reaches the receiver as pass:p1 and still sends both receipts.
        receive("msg_id", "p1", "pass_through", "1", "title", "T");
        // An empty message is expected to produce no receipt.
        receive();
        notifications().setNotificationsEnabled(false);
        // With notifications turned off, d1 gets only the 2001 receipt and still reaches the
        // receiver as msg:d1.
        receive("msg_id", "d1", "title", "T");
        settle();
        // Comparing as a set and then checking the size rules out duplicate receipts. Exactly one
        // notification is expected in all.
        assertEquals(new HashSet<>(Arrays.asList("p1:2001", "p1:2002", "d1:2001")), new HashSet<>(gateway.receipts));
        assertEquals(3, gateway.receipts.size());
        assertTrue(got.containsAll(Arrays.asList("pass:p1", "msg:d1")));
        assertEquals(1, notifications().size());
    }
}
