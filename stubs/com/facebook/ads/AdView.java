// Stand-in for Facebook Audience Network (com.facebook.ads.AdView): a banner. A load posts onAdLoaded on the
// main looper and shows a plain creative made from the placement id, or onError (no fill) for an
// empty id; a click on it is reported, and one impression once attached; destroy invalidates it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
    private final String mPlacementId;
    private final AdSize mAdSize;
    private AdListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;
    private boolean mImpressed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        mAdSize = adSize;
        setOnClickListener(v -> {
            if (mLoaded && !mDestroyed && mListener != null) {
                mListener.onAdClicked(this);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    @Override
    public void loadAd() {
        // This is served locally on the main looper; Facebook fetches the ad over the network.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDestroyed || mListener == null) {
                return;
            }
            if (TextUtils.isEmpty(mPlacementId)) {
                mListener.onError(this, AdError.NO_FILL);
                return;
            }
            mLoaded = true;
            TextView creative = new TextView(getContext());
            creative.setText("Ad " + mPlacementId);
            creative.setMinHeight((int) (mAdSize.getHeight() * getResources().getDisplayMetrics().density));
            addView(creative);
            mListener.onAdLoaded(this);
            if (isAttachedToWindow()) {
                logImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    private void logImpression() {
        if (mLoaded && !mImpressed && !mDestroyed && mListener != null) {
            mImpressed = true;
            mListener.onLoggingImpression(this);
        }
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        removeAllViews();
    }

    @Override
    public boolean isAdInvalidated() {
        return mDestroyed;
    }
}
