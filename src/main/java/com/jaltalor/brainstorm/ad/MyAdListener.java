/*
 * Listener with empty default methods for ad events tied to a configured ad unit; subclasses
 * override only the events they need. onAdLoaded also says whether the ad came from cache.
 */
package com.jaltalor.brainstorm.ad;

import com.zallevia.goldentime.common.bean.AdConfigBean.AdConfig;

public class MyAdListener {

    public void onAdClicked(AdConfig.AdUnit adUnit) {

    }

    public void onAdLoaded(MyAd ad, boolean fromCache) {

    }

    public void onAdImpression(AdConfig.AdUnit adUnit) {

    }

    public void onAdClosed(AdConfig.AdUnit adUnit) {

    }

    public void onAdCompleted(AdConfig.AdUnit adUnit) {

    }

    public void onAdRewarded(AdConfig.AdUnit adUnit) {

    }

    public void onAdRequested(AdConfig.AdUnit adUnit) {

    }

    public void onError(MyAdError error, AdConfig.AdUnit adUnit) {

    }
}
