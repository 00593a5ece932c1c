// Stand-in for Facebook's share SDK (com.facebook.share.widget.MessageDialog): show hands the link
// to Messenger as an ACTION_SEND.
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends ShareDialog {

    public MessageDialog(Activity activity) {
        super(activity, "com.facebook.orca");
    }
}
