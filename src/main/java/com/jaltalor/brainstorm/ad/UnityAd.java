/*
 * Handle for a full-screen Unity placement whose state lives in the Unity SDK. It holds only the
 * placement ID, has no view, and destroy and setHeight do nothing.
 */
package com.jaltalor.brainstorm.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.unity3d.ads.UnityAds;

public class UnityAd implements MyAd {

    private String mAdId;

    public UnityAd(String adId) {
        this.mAdId = adId;
    }

    @Override
    public void show() {
        show(AdManager.instance().getActivity());
    }

    @Override
    public void show(Activity act) {
        // When the placement is not ready, the call does nothing and no event is reported.
        if (UnityAds.isReady(mAdId)) {
            UnityAds.show(act, mAdId);
        }
    }

    @Override
    public boolean isInvalidated() {
        return !UnityAds.isReady(mAdId);
    }

    @Override
    public String getAdID() {
        return mAdId;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void destroy(Context ctx) {

    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public String getPlatform() {
        return "unity";
    }

    @Override
    public void setHeight(int height) {

    }
}
