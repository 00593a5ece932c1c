/*
 * Shares a link through Messenger's MessageDialog. If the Messenger package is not installed it
 * logs and returns false. Otherwise it shows link content built from the arguments and returns
 * true.
 */
package com.jaltalor.brainstorm.share;

import android.net.Uri;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.jaltalor.brainstorm.UnityPlayerActivity;

public class MessengerShare {
    private static final String TAG = "MessengerShare";
    private static final String Messenger_PACKAGE_NAME = "com.facebook.orca";

    /**
     * 分享图片
     */
    public boolean shareImg( MessageDialog messageDialog,String imgUrl,String desc,String title) {
        if (!UnityPlayerActivity.isAppInstalled(Messenger_PACKAGE_NAME)) {
            Log.e(TAG, "Messenger 没有安装");
            return false;
        }

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(desc)
                .setContentDescription(title)
                .setContentUrl(Uri.parse(imgUrl)).build();
        messageDialog.show(content);

        return true;
    }

}
