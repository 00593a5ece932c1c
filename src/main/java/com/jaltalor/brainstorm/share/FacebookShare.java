/*
 * Opens the given Facebook ShareDialog with link content, using desc as the title and the image
 * path parsed as a Uri as the URL, and always returns true.
 */
package com.jaltalor.brainstorm.share;

import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShare {

    public boolean shareImage(ShareDialog dialog,String imgPath,String desc){
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(desc)
                    .setContentUrl(Uri.parse(imgPath)).build();
            dialog.show(content);

            return true;
    }
}
