/*
 * Base callback with empty bodies, so a subclass overrides only the ad events it cares about.
 */
package com.jaltalor.brainstorm.ad;

public class AdapterCallback {

    public void onAdLoaded(MyAd ad){

    }

    public void onAdImpression(){
    }

    public void onError(MyAdError error){
    }

    public void onAdClicked(){
    }

    public void onAdClosed(){

    }

    public void onAdRewarded(){

    }

    public void onAdCompleted(){

    }
}
