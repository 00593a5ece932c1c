/*
 * Listens for connectivity broadcasts. When one finds the network usable, it starts a background
 * upload of stored event data on the shared normal thread pool. The context and receiver are
 * static and shared by regist and unregist, so registering again first removes the receiver made
 * by the earlier call.
 */
package com.sylelix.innocommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sylelix.innocommon.http.ThreadPoolProxyFactory;
import com.sylelix.innocommon.utils.upload.UploadSPDataRunnable;

/**
 * When the network comes back, the events kept in SQLite are sent.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private static Context context;
    private static NetworkConnectChangedReceiver receiver;

    public static void regist(Context cxt) {
        try {
            // Removes any earlier receiver before a new one is made, so two receivers are not left
            // listening after repeated regist calls.
            unregist();
            context = cxt;
            receiver = new NetworkConnectChangedReceiver();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static void unregist() {
        try {
            // Both must be set, so calling this before regist does nothing.
            if (context != null && receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        // Each broadcast that passes the network test queues a new upload task, so several
        // broadcasts in a row can queue several tasks.
        if (Tools.networkTest(receiverContext)) {
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new UploadSPDataRunnable());
        }
    }
}
