/*
 * Base class for ad-network adapters. Every load method reports MyAdError.Error_NotImpl to its
 * callback at once, so a subclass overrides only the ad types its network supports, and the rest
 * still answer the caller with an error.
 */
package com.jaltalor.brainstorm.ad;

import android.app.Activity;
import android.content.Context;

public abstract class MediationAdapter {

    public void loadBanner(Context ctx, String AdUnitId, MyAdSize adSize, AdapterCallback callback) {
        callback.onError(MyAdError.Error_NotImpl);
    }

    public void loadNative(Context ctx, String AdUnitId, MyAdSize adSize, NativeType type, AdShowOption option, AdapterCallback callback) {
        callback.onError(MyAdError.Error_NotImpl);
    }

    public void loadInt(Context ctx, String AdUnitId, AdapterCallback callback) {
        callback.onError(MyAdError.Error_NotImpl);
    }

    /**
     * Rewarded loads take an Activity rather than a Context.
     */
    public void loadReward(Activity ctx, String AdUnitId, AdapterCallback callback) {
        callback.onError(MyAdError.Error_NotImpl);
    }

    public void loadOfferWall(Context ctx, String AdUnitId, AdapterCallback callback) {
        callback.onError(MyAdError.Error_NotImpl);
    }

    public void loadSplash(Context ctx, String AdUnitId, AdShowOption option, AdapterCallback callback) {
        callback.onError(MyAdError.Error_NotImpl);
    }
}
