/*
 * Shows a Facebook native ad as a full-screen interstitial. show stores the ad in
 * AdTransferManager under its placement ID and starts NativeIntAdActivity with that ID and the
 * show options as extras. Once shown, the ad reports itself invalidated, so it is not shown again.
 */
package com.jaltalor.brainstorm.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.InterstitialAdListener;
import com.jaltalor.brainstorm.NativeIntAdActivity;

public class FBNativeIntAd extends com.facebook.ads.NativeAd implements MyAd {

    private boolean mShown;
    private AdShowOption mOption;
    private InterstitialAdListener mAdListener;

    public FBNativeIntAd(Context context, String placementId, AdShowOption option) {
        super(context, placementId);
        mOption = option;
    }

    @Override
    public void show(){
        // Uses the activity that AdManager captured, which is the first one created after init.
        this.show(AdManager.instance().getActivity());
    }

    @Override
    public void show(Activity activity) {
        AdLog.d("show fbnativeintad activity>>>>"+activity);
        // Set before the activity launches, so isInvalidated is true from this point even if the
        // launch fails.
        mShown = true;
        // The key is the placement ID, so a second ad for the same placement overwrites the first
        // in the map.
        AdTransferManager.instance().put(getAdID(),this);

        Intent intent = new Intent(activity, NativeIntAdActivity.class);
        intent.putExtra("adid",getAdID());
        intent.putExtra("clickable_area",mOption.clickableArea);
        intent.putExtra("closebutton_size",mOption.closeButtonSize);

        activity.startActivity(intent);
    }

    /**
     * Has no effect, because the ad fills its own activity.
     */
    @Override
    public void setHeight(int height) {

    }

    /**
     * Only stores the listener. getIntAdListener hands it back to whichever code asks for it.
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
}
