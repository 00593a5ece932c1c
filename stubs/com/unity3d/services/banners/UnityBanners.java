// Stand-in for Unity Ads banners (com.unity3d.services.banners.UnityBanners). A load posts a plain
// view for a non-empty placement, or an error without activity or placement; the view reports
// show when attached, hide when detached and clicks, to the listener set at that time.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class UnityBanners {

    private static IUnityBannerListener sListener;

    public static void setBannerListener(IUnityBannerListener listener) {
        sListener = listener;
    }

    public static void loadBanner(final Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sListener == null) {
                return;
            }
            if (activity == null || TextUtils.isEmpty(placementId)) {
                sListener.onUnityBannerError("no activity or placement id");
                return;
            }
            // Unlike Unity Ads, which fetches an ad over the network, this stub shows plain text
            // at once.
            TextView view = new TextView(activity);
            view.setText("Unity banner " + placementId);
            view.setOnClickListener(v -> {
                if (sListener != null) {
                    sListener.onUnityBannerClick(placementId);
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (sListener != null) {
                        sListener.onUnityBannerShow(placementId);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (sListener != null) {
                        sListener.onUnityBannerHide(placementId);
                    }
                }
            });
            sListener.onUnityBannerLoaded(placementId, view);
        });
    }
}
