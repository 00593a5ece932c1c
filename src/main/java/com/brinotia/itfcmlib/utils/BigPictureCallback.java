/*
 * Connects an image load to a big-picture notification. NotificationHelper gives it to
 * BitmapLoadTask for unfold type 2, and the loaded bitmap is shown with the stored context and
 * message.
 */
package com.brinotia.itfcmlib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinotia.itfcmlib.image.BitmapCallback;
import com.brinotia.itfcmlib.bean.ITMessage;

final class BigPictureCallback implements BitmapCallback {
    final ITMessage message;
    final Context context;


    BigPictureCallback(Context context, ITMessage message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        NotificationHelper.showBigPictureNotification(context, message, bitmap);
    }
}
