/*
 * Connects an image load to the custom-layout notification. showNotification gives it to
 * BitmapLoadTask for style 2 messages, and the loaded bitmap goes to showRemoteViewNotification
 * with the stored context and message.
 */
package com.brinotia.itfcmlib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinotia.itfcmlib.image.BitmapCallback;
import com.brinotia.itfcmlib.bean.ITMessage;

final class RemoteViewCallback implements BitmapCallback {
    final ITMessage message;
    final Context context;


    RemoteViewCallback(Context context, ITMessage message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        NotificationHelper.showRemoteViewNotification(context, message, bitmap);
    }
}
