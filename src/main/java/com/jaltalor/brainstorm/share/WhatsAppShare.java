/*
 * Sends text to WhatsApp through an ACTION_SEND intent limited to the WhatsApp package and wrapped
 * in a chooser titled with desc. It returns false if WhatsApp is missing or starting the activity
 * throws, and true otherwise.
 */
package com.jaltalor.brainstorm.share;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaltalor.brainstorm.UnityPlayerActivity;

public class WhatsAppShare {
    public static final String TAG = "WhatsAppShare";
    private static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";

    public boolean shareImg(Context mContext,String desc,String imgUrl){
        if (!UnityPlayerActivity.isAppInstalled(WHATSAPP_PACKAGE_NAME)) {
            Log.e(TAG, "whatsapp 没有安装");
            return false;
        }

        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/*");
        // The image URL is sent as plain text in EXTRA_TEXT, not as an attached stream.
        textIntent.putExtra(Intent.EXTRA_TEXT, imgUrl);
        textIntent.setPackage(WHATSAPP_PACKAGE_NAME);
        try{
            // Any exception here, such as ActivityNotFoundException, makes the method return
            // false.
            mContext.startActivity(Intent.createChooser(textIntent, desc));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
