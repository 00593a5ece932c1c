package com.brinotia.itfcmlib.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Helpers for private files in the app's internal storage.
 */
public class FileStorage {
    /**
     * 写入应用内部文件
     */
    public static void writeFile(Context context, String content, String name) {
        // MODE_PRIVATE replaces the existing file instead of appending to it. Any failure is
        // only logged, and the stream is closed either way.
        try (FileOutputStream fos = context.openFileOutput(name,
                    context.MODE_PRIVATE)) {
            fos.write(content.getBytes());

        } catch (Exception e) {
            PushLogger.log("写file_token异常");
        }
    }

    /**
     * 读取应用内部文件内容，读取失败时返回空字符串
     */
    public static String readFile(Context context, String name) {
        String result = "";
        try (FileInputStream fis = context.openFileInput(name)) {
            // The whole file is read in one call of available() size. Failures, including a
            // missing file, give "".
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            result = "";
            Log.e("it_push", "read file data exception:" + e.getMessage());
        }

        return result;
    }
}
