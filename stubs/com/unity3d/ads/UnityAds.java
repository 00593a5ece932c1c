// Stand-in for Unity Ads (com.unity3d.ads.UnityAds). After initialize every non-empty placement
// is ready; show reports start, then, when the video's time is up, finish (COMPLETED, or SKIPPED
// if the activity was left meanwhile) and ready again. A show without activity or ready placement
// reports an error and finishes with ERROR.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        INVALID_ARGUMENT,
        SHOW_ERROR
    }

    private static final long VIDEO_MILLIS = 15000;

    private static IUnityAdsListener sListener;
    private static boolean sInitialized;
    private static final Set<String> sShowing = new HashSet<>();

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        if (activity == null || TextUtils.isEmpty(gameId)) {
            listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "no activity or game id");
            return;
        }
        sInitialized = true;
    }

    public static boolean isReady(String placementId) {
        return sInitialized && !TextUtils.isEmpty(placementId) && !sShowing.contains(placementId);
    }

    public static void show(final Activity activity, final String placementId) {
        if (activity == null || !isReady(placementId)) {
            sListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "cannot show " + placementId);
            sListener.onUnityAdsFinish(placementId, FinishState.ERROR);
            return;
        }
        sShowing.add(placementId);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> sListener.onUnityAdsStart(placementId));
        handler.postDelayed(() -> {
            sShowing.remove(placementId);
            boolean left = activity.isFinishing() || activity.isDestroyed();
            sListener.onUnityAdsFinish(placementId, left ? FinishState.SKIPPED : FinishState.COMPLETED);
            sListener.onUnityAdsReady(placementId);
        }, VIDEO_MILLIS);
    }
}
