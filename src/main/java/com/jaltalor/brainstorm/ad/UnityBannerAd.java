/*
 * Handle for a loaded Unity banner view. show and setHeight do nothing, isInvalidated is always
 * false, and getAdView returns the view from the banner-loaded event.
 */
package com.jaltalor.brainstorm.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.unity3d.services.banners.UnityBanners;

public class UnityBannerAd implements MyAd {

    private String mAdId;

    private View mAdView;

    public UnityBannerAd(String adId, View adv) {
        this.mAdId = adId;
        this.mAdView = adv;
    }

    @Override
    public void show() {
    }

    @Override
    public void show(Activity ctx) {
    }

    @Override
    public void setHeight(int height) {

    }

    @Override
    public void destroy() {
        // Clears the SDK-wide banner listener, which also detaches the listener of any banner load
        // still in progress.
        UnityBanners.setBannerListener(null);
    }

    @Override
    public void destroy(Context ctx) {
        destroy();
    }

    @Override
    public boolean isInvalidated() {
        return false;
    }

    @Override
    public String getAdID() {
        return mAdId;
    }

    @Override
    public View getAdView() {
        return mAdView;
    }

    @Override
    public String getPlatform() {
        return "unity";
    }


}
