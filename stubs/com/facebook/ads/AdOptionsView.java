// Stand-in for Facebook Audience Network (com.facebook.ads.AdOptionsView): the AdChoices icon of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdOptionsView extends LinearLayout {
    private final TextView mIcon;

    /**
     * Ignores ad and layout, which the real view uses for its AdChoices.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
        mIcon = new TextView(context);
        mIcon.setText("AdChoices");
        addView(mIcon);
    }

    public void setSingleIcon(boolean singleIcon) {
        mIcon.setText(singleIcon ? "i" : "AdChoices");
    }

    public void setIconSizeDp(int dp) {
        mIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }
}
