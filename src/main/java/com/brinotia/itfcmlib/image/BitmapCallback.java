/*
 * Receives a bitmap once it has been loaded; the picture-notification callbacks implement it.
 */
package com.brinotia.itfcmlib.image;

import android.graphics.Bitmap;

public interface BitmapCallback{
    void onBitmapLoaded(Bitmap bitmap);
}
