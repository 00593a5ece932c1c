/*
 * Checks the tap path. Sending a shown notification's content intent reports receipts 2003 and
 * 2004, passes the message to the receiver, and starts UnityPlayerActivity through GlobalApp's
 * receiver. A click broadcast carrying no message does nothing.
 */
package com.brinotia.itfcmlib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brinotia.itfcmlib.PushTestBase;

import org.junit.Test;

import java.util.Arrays;

public class NotificationClickReceiverTest extends PushTestBase {

    @Test
    public void tapIsReportedAndOpensTheGame() throws Exception {
        MyFirebaseMessagingServiceTest.receive("msg_id", "m9", "title", "Hi");
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).contentIntent.send();
        settle();
        assertTrue(gateway.receipts.containsAll(Arrays.asList("m9:2003", "m9:2004")));
        assertTrue(got.contains("click:m9"));
        // The activity is started by GlobalApp's receiver, reached through the wrapper in
        // PushTestBase.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jaltalor.brainstorm.UnityPlayerActivity", started.getComponent().getClassName());
    }

    @Test
    public void broadcastWithoutMessageIsIgnored() throws Exception {
        // An explicit broadcast with no extras, so there is no message to report.
        app.sendBroadcast(new Intent(app, NotificationClickReceiver.class));
        settle();
        assertTrue(gateway.receipts.isEmpty());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
