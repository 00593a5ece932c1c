/*
 * Shows a Facebook native ad full-screen in SplashAdActivity. It stores itself in
 * AdTransferManager under its placement ID and passes that ID and the show options as intent
 * extras. It becomes invalidated once shown.
 */
package com.jaltalor.brainstorm.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.InterstitialAdListener;
import com.jaltalor.brainstorm.SplashAdActivity;

public class FBSplashAd extends com.facebook.ads.NativeAd implements MyAd {

    private boolean mShown;
    private AdShowOption mOption;
    private InterstitialAdListener mAdListener;

    public FBSplashAd(Context context, String placementId, AdShowOption option) {
        super(context, placementId);
        mOption = option;
    }

    @Override
    public void show(Activity activity) {
        // Marked shown before launch, so isInvalidated turns true even if the activity never
        // starts.
        mShown = true;
        // Two splash ads with the same placement ID share one map key, so the later one replaces
        // the earlier.
        AdTransferManager.instance().put(getAdID(),this);

        Intent intent = new Intent(activity, SplashAdActivity.class);
        intent.putExtra("adid",getAdID());
        intent.putExtra("clickable_area",mOption.clickableArea);
        intent.putExtra("closebutton_size",mOption.closeButtonSize);

        activity.startActivity(intent);
    }

    /**
     * Does nothing; the splash activity sizes the ad.
     */
    @Override
    public void setHeight(int height) {

    }

    /**
     * Held for retrieval through getIntAdListener.
     */
    public void setIntAdListener(InterstitialAdListener listener){
        mAdListener = listener;
    }

    public InterstitialAdListener getIntAdListener(){
        return mAdListener;
    }

    @Override
    public void destroy(Context context) {
        super.destroy();
    }

    @Override
    public boolean isInvalidated(){
        return mShown || super.isAdInvalidated();
    }

    @Override
    public String getAdID() {
        return getPlacementId();
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }

    /**
     * Empty, unlike the interstitial variant: calling show() without an activity neither displays
     * the ad nor marks it shown, so callers must pass an Activity.
     */
    @Override
    public void show() {

    }
}
