// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAdBase). A load posts onAdLoaded on the main
// looper with a plain creative made from the placement id, or onError (no fill) for an empty id;
// registered views report clicks and one impression once attached; destroy invalidates the ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    private final String mPlacementId;
    private NativeAdListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;
    private boolean mImpressed;
    private View mRegisteredView;
    private final List<View> mClickViews = new ArrayList<>();
    private final View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            logImpression();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    public NativeAdBase(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    /**
     * Unlike Audience Network, no request goes out; the outcome depends on the placement id alone.
     */
    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDestroyed || mListener == null) {
                return;
            }
            if (TextUtils.isEmpty(mPlacementId)) {
                mListener.onError(this, AdError.NO_FILL);
            } else {
                mLoaded = true;
                mListener.onAdLoaded(this);
            }
        });
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    @Override
    public void destroy() {
        unregisterView();
        mDestroyed = true;
    }

    @Override
    public boolean isAdInvalidated() {
        return mDestroyed;
    }

    /**
     * These texts are built from the placement id rather than served with an ad.
     */
    public String getAdvertiserName() {
        return mLoaded ? "Advertiser " + mPlacementId : null;
    }

    public String getAdBodyText() {
        return mLoaded ? "Ad " + mPlacementId : null;
    }

    public String getAdSocialContext() {
        return mLoaded ? mPlacementId : null;
    }

    public boolean hasCallToAction() {
        return mLoaded;
    }

    public String getAdCallToAction() {
        return mLoaded ? "Learn More" : null;
    }

    /**
     * A fixed English label, while the real SDK gives a translated one.
     */
    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    void registerViews(View view, List<View> clickViews) {
        unregisterView();
        mRegisteredView = view;
        mClickViews.addAll(clickViews);
        for (View v : mClickViews) {
            v.setOnClickListener(clicked -> {
                if (!mDestroyed && mListener != null) {
                    mListener.onAdClicked(this);
                }
            });
        }
        view.addOnAttachStateChangeListener(mAttachListener);
        if (view.isAttachedToWindow()) {
            logImpression();
        }
    }

    private void logImpression() {
        if (!mImpressed && !mDestroyed && mListener != null) {
            mImpressed = true;
            mListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View v : mClickViews) {
            v.setOnClickListener(null);
            v.setClickable(false);
        }
        mClickViews.clear();
        if (mRegisteredView != null) {
            mRegisteredView.removeOnAttachStateChangeListener(mAttachListener);
            mRegisteredView = null;
        }
    }
}
