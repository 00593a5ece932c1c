/*
 * Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: a Service whose
 * onNewToken and onMessageReceived the FCM SDK would call.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
