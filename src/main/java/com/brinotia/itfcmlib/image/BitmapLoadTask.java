package com.brinotia.itfcmlib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.brinotia.itfcmlib.utils.PushLogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes an image off the main thread, then hands it to the callback on the main
 * thread. Nothing is handed over when the image cannot be loaded.
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

    private final BitmapCallback callback;

    public BitmapLoadTask(BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // A URL that is malformed or not http(s) fails here and ends in the catch, so it
            // yields null like any other failure.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Each timeout is 15 s, so a stalled server can hold the task for up to about 30 s.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, which also means no
                // callback.
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed before the connection is disconnected, which happens in the
                // outer finally.
                in.close();
            }
        } catch (Exception e) {
            PushLogger.log("load bitmap exception:" + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The callback is never called with null.
        if (bitmap != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }
}
