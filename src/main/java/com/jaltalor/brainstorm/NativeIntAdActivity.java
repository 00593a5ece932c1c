package com.jaltalor.brainstorm;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdBase;
import com.jaltalor.brainstorm.ad.AdTransferManager;
import com.jaltalor.brainstorm.ad.FBNativeIntAd;
import com.jaltalor.brainstorm.ad.FBSplashAd;
import com.jaltalor.brainstorm.ad.FacebookAdapter;
import com.jaltalor.brainstorm.ad.MyAdSize;
import com.jaltalor.brainstorm.util.DisplayUtil;

/**
 * Shows a loaded Facebook native interstitial full screen; the ad is taken from AdTransferManager
 * by the "adid" extra and its listener is told when it is displayed and dismissed.
 */
public class NativeIntAdActivity extends Activity {

    private String mAdId;
    private NativeAdBase mAd;
    private InterstitialAdListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdId = getIntent().getStringExtra("adid");
        // A missing or unknown id means there is nothing to show, so the screen closes at once.
        Object ad = AdTransferManager.instance().get(mAdId);
        if (ad == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_ad);
        // Only FBSplashAd and FBNativeIntAd are handled; any other stored object fails one of
        // these casts.
        mAd = (NativeAdBase) ad;
        mListener = ad instanceof FBSplashAd ? ((FBSplashAd) ad).getIntAdListener() : ((FBNativeIntAd) ad).getIntAdListener();

        ViewGroup container = findViewById(R.id.ad_container);
        container.addView(FacebookAdapter.inflateAd(this, mAd, MyAdSize.NATIVESIZE,
                getIntent().getStringExtra("clickable_area")));

        TextView close = findViewById(R.id.ad_close);
        // The size is in dp and defaults to 30.
        int sizeDp = getIntent().getIntExtra("closebutton_size", 30);
        ViewGroup.LayoutParams lp = close.getLayoutParams();
        // The control is a square of sizeDp.
        lp.width = lp.height = DisplayUtil.dip2px(this, sizeDp);
        // The glyph is a quarter of the control's size, e.g. 30 dp gives 7.5 dp text.
        close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp / 4f);
        close.setOnClickListener(v -> finish());

        // Displayed is reported only after the ad view is in place.
        mListener.onInterstitialDisplayed(mAd);
    }

    @Override
    public void finish() {
        // Closing by the control, the back key or the splash countdown all end here, once.
        if (mAd != null) {
            // The ad is released from the transfer store before the listener hears of the
            // dismissal.
            AdTransferManager.instance().remove(mAdId);
            mListener.onInterstitialDismissed(mAd);
            // Clearing mAd makes any later finish() skip the removal and the dismissed call.
            mAd = null;
        }
        super.finish();
    }
}
