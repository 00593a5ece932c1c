// Stand-in for Facebook's share SDK (com.facebook.share.widget.ShareDialog): show hands the link
// to the Facebook app as an ACTION_SEND.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity mActivity;
    private final String mPackage;

    public ShareDialog(Activity activity) {
        this(activity, "com.facebook.katana");
    }

    ShareDialog(Activity activity, String targetPackage) {
        mActivity = activity;
        mPackage = targetPackage;
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(mPackage);
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        // Throws ActivityNotFoundException if the target app is missing; the SDK's ShareDialog
        // falls back to a web dialog.
        mActivity.startActivity(intent);
    }
}
