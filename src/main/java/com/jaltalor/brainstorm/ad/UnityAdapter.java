/*
 * Loads Unity interstitials, rewarded ads and banners. The SDK is initialized once, on first use,
 * with the ad manager's activity. One UnityAdsListener receives every full-screen event, and
 * mCallbackMap, keyed by placement ID, routes each event to the callback of the latest load for
 * that placement. Banners use a separate SDK-wide banner listener that each loadBanner replaces.
 * Native, splash and offer-wall loads fall back to the not-implemented error.
 */
package com.jaltalor.brainstorm.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.util.HashMap;

public class UnityAdapter extends MediationAdapter {

    /**
     * loading is true until the load has been reported, at the request or by the first ready
     * event for the placement.
     */
    private static class AdState {
        public boolean loading;
        public AdapterCallback callback;

        public AdState(boolean loading, AdapterCallback callback) {
            this.loading = loading;
            this.callback = callback;
        }
    }

    /**
     * Set before UnityAds.initialize is called, so later loads skip initialization even while the
     * SDK is still starting.
     */
    boolean mInitialized = false;

    /**
     * Entries are only added or replaced, never removed. A second load for a placement replaces
     * the first callback, and events after an ad closes still reach the last stored callback.
     */
    private HashMap<String, AdState> mCallbackMap = new HashMap<>();

    private UnityAdsListener mAdListener;

    @Override
    public void loadBanner(Context ctx, String AdUnitId, MyAdSize adSize, AdapterCallback callback) {
        if (!init()) {
            callback.onError(MyAdError.Error_NotInitialized);
            return;
        }

        // The banner listener is SDK-wide, so each banner load replaces the listener an earlier
        // one set, and UnityBannerAd.destroy clears it.
        UnityBanners.setBannerListener(new IUnityBannerListener() {
            @Override
            public void onUnityBannerLoaded(String placementId, View view) {
                callback.onAdLoaded(new UnityBannerAd(placementId, view));
            }

            @Override
            public void onUnityBannerUnloaded(String placementId) {}

            @Override
            public void onUnityBannerShow(String placementId) {
                callback.onAdImpression();
            }

            @Override
            public void onUnityBannerClick(String placementId) {
                callback.onAdClicked();
            }

            @Override
            public void onUnityBannerHide(String placementId) {}

            @Override
            public void onUnityBannerError(String message) {
                // Every banner error uses code 0 with the SDK's message.
                callback.onError(new MyAdError(0, message));
            }

        });
        // The banner loads with the ad manager's activity, not with ctx.
        UnityBanners.loadBanner(AdManager.instance().getActivity(), AdUnitId);
    }

    @Override
    public void loadInt(Context ctx, String AdUnitId, AdapterCallback callback) {
        if (!init()) {
            callback.onError(MyAdError.Error_NotInitialized);
            return;
        }
        // If the placement is already ready, this reports the load at once and the state is stored
        // as loaded, so a later ready event does not report it again.
        boolean ready = UnityAds.isReady(AdUnitId);
        if (ready) {
            callback.onAdLoaded(new UnityAd(AdUnitId));
        }
        mCallbackMap.put(AdUnitId, new AdState(!ready, callback));
    }

    @Override
    public void loadReward(Activity activity, String AdUnitId, AdapterCallback callback) {
        if (!init()) {
            callback.onError(MyAdError.Error_NotInitialized);
            return;
        }
        boolean ready = UnityAds.isReady(AdUnitId);
        if (ready) {
            callback.onAdLoaded(new UnityAd(AdUnitId));
        }
        mCallbackMap.put(AdUnitId, new AdState(!ready, callback));
    }

    /**
     * Initializes once, with the ad manager's activity. It returns false without initializing when
     * no activity exists, so the caller reports Error_NotInitialized and a later load tries again.
     */
    private boolean init() {
        if (!this.mInitialized) {
            Activity ctx = AdManager.instance().getActivity();
            if (ctx != null) {
                this.mInitialized = true;
                mAdListener = new UnityAdsListener();
                UnityAds.initialize(ctx, AdConst.UNITY_GAMEID, mAdListener);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            // The load is reported only while the entry is still loading, then the flag is
            // cleared, so repeated ready events report once per load request.
            if (mCallbackMap.containsKey(placementId) && mCallbackMap.get(placementId).loading) {
                mCallbackMap.get(placementId).callback.onAdLoaded(
                        new UnityAd(placementId));
                mCallbackMap.get(placementId).loading = false;
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            AdLog.d("unity ad start:" + placementId);
            if (mCallbackMap.containsKey(placementId)) {
                // The start of playback counts as the impression.
                mCallbackMap.get(placementId).callback.onAdImpression();
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            AdLog.d("unity ad finish:" + placementId + " state:" + result.toString());
            if (mCallbackMap.containsKey(placementId)) {
                // Completed plays report completion then reward, errors report Error_Internal, and
                // skips report neither; closed is reported last in every case.
                if (result == UnityAds.FinishState.COMPLETED) {
                    mCallbackMap.get(placementId).callback.onAdCompleted();
                    mCallbackMap.get(placementId).callback.onAdRewarded();
                } else if (result == UnityAds.FinishState.SKIPPED) {
                    // skipped: neither reward nor error
                } else if (result == UnityAds.FinishState.ERROR) {
                    mCallbackMap.get(placementId).callback.onError(MyAdError.Error_Internal);
                }
                mCallbackMap.get(placementId).callback.onAdClosed();
            } else {
                AdLog.e("no callback found for unity ad placement:" + placementId);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // SDK errors are only logged and sent to crash reporting; no stored callback is
            // notified.
            AdLog.e("unity error:" + message);
            CrashReport.postCatchedException(new Throwable("unity ad:" + message));
        }
    }
}
