/*
 * Reads a named file from the app's assets into a byte array through the context stored by init.
 * I/O failures are printed and produce null instead of an exception. init must run first, because
 * a null context throws NullPointerException, which is not caught.
 */
package com.sylelix.innosecure;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MyAssets {

    public static Context context;

    public static void init(Context context) {
        MyAssets.context = context;
    }

    public static byte[] readAssets(String name) {

        byte[] buffer = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            if (in != null) {
                // A 1024-byte chunk buffer. The loop repeats until read returns -1, so an asset of
                // any size is read fully, and an empty asset yields a zero-length array.
                buffer = new byte[1024];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                in.close();
                out.close();

                byte[] value = out.toByteArray();
                byte[] result = new byte[value.length];
                for (int i = 0; i < value.length; i++) {
                    result[i] = value[i];
                }
                return result;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on the exception paths, where the close inside the try was not
            // reached.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Reached only after a caught exception or when open returned null.
        return null;

    }

}
