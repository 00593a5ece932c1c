/*
 * Tests push registration. The Firebase token reaches the gateway, and the returned guid is saved
 * and passed to the receiver. Feeding back the same token sends nothing, while a day-old online
 * time or a changed notification setting uploads again. Refused requests save no guid.
 */
package com.brinotia.itfcmlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.brinotia.itfcmlib.receiver.MyFirebaseMessagingService;
import com.brinotia.itfcmlib.utils.GuidProvider;
import com.brinotia.itfcmlib.utils.PreferenceUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class ITPushClientTest extends PushTestBase {

    @Test
    public void tokenGoesToGatewayAndGuidComesBack() throws Exception {
        String guid = register();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The gateway keys guids by app id and token, here app id 0.
        assertEquals(guid, gateway.guids.get("0/" + token));
        assertEquals(guid, GuidProvider.getGuid(app));
        // The user info sent with the token is stored under the returned guid.
        assertEquals("1.0", gateway.users.get(guid).get("version").getAsString());

        ITApi.updateUserInfo(app);
        // With nothing changed, updateUserInfo sends no request, yet the receiver gets the saved
        // guid a second time.
        assertEquals(Arrays.asList("guid:" + guid, "guid:" + guid), got);
        assertEquals(1, gateway.requests.size());

        // A new token is sent again, mapped to the same saved guid, and delivered as the third
        // entry.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-2");
        await(() -> got.size() == 3);
        assertEquals(GuidProvider.getGuid(app), gateway.guids.get("0/token-2"));
        assertEquals("guid:" + GuidProvider.getGuid(app), got.get(2));
    }

    @Test
    public void sameTokenSendsNothingButNewDayOrChangeUploadsAgain() throws Exception {
        register();
        // Feeding back the saved token counts as no change, so the gateway still holds one
        // request.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onNewToken(PreferenceUtils.getString(app, "token", ""));
        settle();
        assertEquals(1, gateway.requests.size());

        // Moving the last online time back one day (86400000 ms) makes the next update upload
        // again.
        PreferenceUtils.putLong(app, "online_time", System.currentTimeMillis() - 86400000L);
        ITApi.updateUserInfo(app);
        await(() -> got.size() == 2);

        // Turning notifications off changes the user info, so a third request follows. The gateway
        // still maps a single guid, whose open_notice is now false.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        ITApi.updateUserInfo(app);
        await(() -> got.size() == 3);
        assertEquals(3, gateway.requests.size());
        assertEquals(1, gateway.guids.size());
        assertEquals("false", gateway.users.values().iterator().next().get("open_notice").toString());
    }

    @Test
    public void refusedRequestsSaveNoGuidButNoReceiverDoes() throws Exception {
        // After the key is changed, the test expects both requests that reach the gateway to be
        // refused, so no guid is delivered or saved.
        ITApi.updateUserInfo(app);
        PreferenceUtils.putString(app, "app_key", "other-key");
        settle();
        await(() -> gateway.requests.size() == 2);
        settle();
        assertTrue(got.isEmpty());
        assertTrue(gateway.guids.isEmpty());
        assertEquals("", GuidProvider.getGuid(app));

        PreferenceUtils.putString(app, "app_key", "YOUR_PUSH_APP_KEY");
        // With no receiver registered, a successful answer still saves the guid.
        ITPushClient.registerPushReciver(null);
        ITApi.updateUserInfo(app);
        await(() -> gateway.guids.size() == 1);
        settle();
        assertEquals(gateway.guids.values().iterator().next(), GuidProvider.getGuid(app));
    }
}
