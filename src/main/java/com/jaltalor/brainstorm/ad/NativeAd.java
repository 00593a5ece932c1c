/*
 * Wraps a loaded ad view together with the SDK ad object behind it. It forwards destroy, validity
 * and resize calls to that object when it is a Facebook ad. Both show methods do nothing; the view
 * is reached through getAdView.
 */
package com.jaltalor.brainstorm.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdBase;
import com.jaltalor.brainstorm.R;
import com.jaltalor.brainstorm.util.DisplayUtil;

public class NativeAd implements MyAd {

    private View mView;

    /**
     * Held as Object so any network's ad fits; destroy, isInvalidated and setHeight act only on
     * Facebook types.
     */
    private Object mAdObj;

    private String mPlatform;

    private String mAdId;

    public NativeAd(View view, Object adObj, String platform, String adId) {
        this.mView = view;
        this.mAdObj = adObj;
        this.mPlatform = platform;
        this.mAdId = adId;
    }

    @Override
    public void show() {

    }

    @Override
    public void show(Activity act) {

    }

    @Override
    public void destroy() {
        if (mAdObj == null) {
            return;
        }
        // The SDK ad is destroyed, then native and banner ad objects also have their listener
        // cleared; non-Ad objects are left alone.
        if (mAdObj instanceof Ad) {
            ((Ad) mAdObj).destroy();
            if (mAdObj instanceof NativeAdBase) {
                ((NativeAdBase) mAdObj).setAdListener(null);
            }
            if (mAdObj instanceof AdView) {
                ((AdView)mAdObj).setAdListener(null);
            }
        }
    }

    @Override
    public void destroy(Context ctx) {
        destroy();
    }

    @Override
    public View getAdView() {
        return mView;
    }

    @Override
    public String getPlatform() {
        return mPlatform;
    }

    @Override
    public boolean isInvalidated() {
        // Objects that are not Facebook ads count as valid.
        if (mAdObj instanceof Ad) {
            return ((Ad) mAdObj).isAdInvalidated();
        } else {
            return false;
        }
    }

    @Override
    public String getAdID() {
        return mAdId;
    }

    @Override
    public void setHeight(int height) {
        // Only plain Facebook native ads at least MIN_NATIVE_AD_HEIGHT_DP tall are resized. The
        // media container gets the height minus 100 dp, e.g. 250 gives 150 dp, converted with the
        // ad manager's context. Smaller heights and other ad types leave the view unchanged.
        if (height >= AdConst.MIN_NATIVE_AD_HEIGHT_DP && mAdObj instanceof com.facebook.ads.NativeAd) {
            View mediaLayout = mView.findViewById(R.id.native_ad_media_container);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaLayout.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = DisplayUtil.dip2px(AdManager.instance().getContext(), height - 100);
            mediaLayout.setLayoutParams(lp);
        }
    }

    public Object getmAdObj() {
        return mAdObj;
    }
}
