// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAd): a native ad with optional media.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Media views are ignored here; the real SDK fills them.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        registerViews(view, clickableViews);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        registerViews(view, clickableViews);
    }
}
