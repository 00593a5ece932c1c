/*
 * Loads Facebook Audience Network banners, native ads and splash ads and reports them through an
 * AdapterCallback. Each load builds an SDK ad object, attaches a FacebookAdListener subclass whose
 * onAdLoaded wraps the result, and starts the load. Clicks, impressions, closes and errors flow
 * through the shared listener methods. Plain native ads are bound to a layout by inflateAd before
 * being wrapped in a NativeAd. Interstitial, rewarded and offer-wall loads fall back to the
 * not-implemented error of MediationAdapter.
 */
package com.jaltalor.brainstorm.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.jaltalor.brainstorm.R;
import com.jaltalor.brainstorm.util.DisplayUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FacebookAdapter extends MediationAdapter {

    public FacebookAdapter() {

    }

    @Override
    public void loadBanner(Context ctx, String placement, MyAdSize size, final AdapterCallback callback) {
        AdLog.d("loadBanner>>>>" + placement + "  size>>>" + size.height);
        AdSize cvtedSize = convertAdSizeForFacebook(size);
        AdView adView = new AdView(ctx, placement, cvtedSize);
        adView.setAdListener(new FacebookAdListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // The AdView is both the view to show and the object NativeAd.destroy acts on; the
                // ad ID is taken from the loaded ad.
                NativeAd wrapper = new NativeAd(adView, ad, "facebook", ad.getPlacementId());
                AdLog.d("loadBanner onAdLoaded------" + wrapper);
                mCallback.onAdLoaded(wrapper);
            }
        });
        adView.loadAd();
    }

    @Override
    public void loadNative(Context ctx, String placement, final MyAdSize adSize, final NativeType type, AdShowOption option, final AdapterCallback callback) {

        FacebookAdListener listener = new FacebookAdListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // An ad that is itself a MyAd (the native interstitial) is handed on as it is;
                // the plain native ads get an inflated layout instead.
                if (ad instanceof MyAd) {
                    mCallback.onAdLoaded((MyAd) ad);
                } else {
                    NativeAdLayout nativeAdLayout = inflateAd(ctx, (NativeAdBase) ad, adSize, option.clickableArea);
                    NativeAd wrapper = new NativeAd(nativeAdLayout, ad, "facebook", ad.getPlacementId());
                    mCallback.onAdLoaded(wrapper);
                }
            }
        };
        AdLog.d("loadNative type>>>>>" + type);
        NativeAdBase base;
        switch (type) {
            case NATIVE:
                base = new com.facebook.ads.NativeAd(ctx, placement);
                break;
            case NATIVE_BANNER:
                base = new NativeBannerAd(ctx, placement);
                break;
            case NATIVE_INT:
                FBNativeIntAd intad = new FBNativeIntAd(ctx, placement, option);
                // The native interstitial gets this listener in both slots: here as its
                // interstitial listener and below as its ad listener, so all its events reach the
                // same callback.
                intad.setIntAdListener(listener);
                base = intad;
                break;
            // NATIVE_REWARD and any other type load a plain native ad, reported with an inflated
            // layout.
            default:
                base = new com.facebook.ads.NativeAd(ctx, placement);
                break;
        }
        // Set after the switch so every branch gets the ad listener before loadAd starts the
        // request.
        base.setAdListener(listener);
        base.loadAd();
    }

    @Override
    public void loadSplash(Context ctx, String unitId, AdShowOption option, final AdapterCallback callback) {
        FacebookAdListener listener = new FacebookAdListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // The loaded ad is cast to MyAd, so the object the splash ad reports as loaded
                // must implement MyAd or this throws ClassCastException.
                mCallback.onAdLoaded((MyAd) ad);
            }
        };
        FBSplashAd ad = new FBSplashAd(ctx, unitId, option);
        ad.setIntAdListener(listener);
        ad.setAdListener(listener);
        ad.loadAd();
    }

    /**
     * All three banner presets, BIGBANNER's 90 dp included, become 50 dp banners; MEDIUMRECTANGLE
     * and NATIVESIZE become the 250 dp rectangle. Any other size, e.g. MyAdSize(300, 120), is
     * passed through as new AdSize(300, 120). Matching uses MyAdSize.equals, so a fresh
     * MyAdSize(320, 50) maps like SMALLBANNER.
     */
    private AdSize convertAdSizeForFacebook(MyAdSize size) {
        if (size.equals(MyAdSize.BIGBANNER)) {
            return AdSize.BANNER_HEIGHT_50;
        } else if (size.equals(MyAdSize.SMALLBANNER)) {
            return AdSize.BANNER_HEIGHT_50;
        } else if (size.equals(MyAdSize.SMARTBANNER)) {
            return AdSize.BANNER_HEIGHT_50;
        } else if (size.equals(MyAdSize.MEDIUMRECTANGLE) || size.equals(MyAdSize.NATIVESIZE)) {
            return AdSize.RECTANGLE_HEIGHT_250;
        } else {
            return new AdSize(size.width, size.height);
        }
    }

    /**
     * Builds a view for a loaded native ad and registers it with the SDK for click and impression
     * tracking. It picks a layout by size, fills the text views, adds the AdChoices icon and sizes
     * the media area. clickableAreaStr must be non-null: "all" makes body, title and icon
     * clickable, and "all" or "content" adds the media view for non-banner ads. Any other value
     * leaves only the call-to-action clickable.
     */
    public static NativeAdLayout inflateAd(Context context, NativeAdBase nativeAd, MyAdSize size, String clickableAreaStr) {
        // Unregistering first lets an ad bound to an earlier layout be bound to this new one.
        nativeAd.unregisterView();
        AdLog.d("load native ad size(%d, %d)", size.width, size.height);

        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId;
        if (size.equals(MyAdSize.SMALLBANNER) || size.equals(MyAdSize.SMARTBANNER)) {
            layoutId = R.layout.layout_facebook_nativead_small;
        } else if (size.equals(MyAdSize.BIGBANNER)) {
            layoutId = R.layout.layout_facebook_nativead_medium;
        } else {
            layoutId = R.layout.layout_facebook_nativead;
        }

        // Inflate the ad layout.
        View adView = inflater.inflate(layoutId, null, false);
        // Add the AdChoices icon
        ViewGroup adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.nativead_layout);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        if (size.equals(MyAdSize.SMALLBANNER) || size.equals(MyAdSize.SMARTBANNER)) {
            adOptionsView.setSingleIcon(true);
            adOptionsView.setIconSizeDp(10);
        }
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = null;
        // Media is used for NATIVESIZE or any size at least MIN_NATIVE_AD_HEIGHT_DP tall;
        // otherwise nativeAdMedia stays null and the ad registers without media.
        if (size.equals(MyAdSize.NATIVESIZE) || size.height >= AdConst.MIN_NATIVE_AD_HEIGHT_DP) {
            nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            if (!size.equals(MyAdSize.NATIVESIZE)) {
                View mediaLayout = adView.findViewById(R.id.native_ad_media_container);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaLayout.getLayoutParams();
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                // The media container gets the height minus 100 dp, converted to pixels: a 300 dp
                // size gives a 200 dp media area. NATIVESIZE keeps the layout's own height because
                // its height is the AUTO_HEIGHT sentinel.
                lp.height = DisplayUtil.dip2px(context, size.height - 100);
                mediaLayout.setLayoutParams(lp);
            }
        }
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);

        nativeAdBody.requestFocus();
        // Setting the Text.
        String bodyText = nativeAd.getAdBodyText();
        // An empty body falls back to the social context.
        if (TextUtils.isEmpty(bodyText)) {
            nativeAdBody.setText(nativeAd.getAdSocialContext());
        } else {
            nativeAdBody.setText(bodyText);
        }
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        // Create a clickable button for the ad.
        TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_sponsored_label);
        nativeAdSocialContext.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        AdLog.i("clickable area:" + clickableAreaStr);
        if (clickableAreaStr.equals("all")) {
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
        }

        // Native banner ads register with the icon and no media view. The else branch casts to
        // com.facebook.ads.NativeAd, so any other NativeAdBase passed here must be of that class.
        if (nativeAd instanceof NativeBannerAd) {
            ((NativeBannerAd) nativeAd).registerViewForInteraction(nativeAdLayout, nativeAdIcon, clickableViews);
        } else {
            // Media joins the clickable views only for "all" or "content", and only when a media
            // view exists.
            if (clickableAreaStr.equals("all") || clickableAreaStr.equals("content")) {
                if (nativeAdMedia != null) {
                    clickableViews.add(nativeAdMedia);
                }
            }
            if (nativeAdMedia == null) {
                ((com.facebook.ads.NativeAd) nativeAd).registerViewForInteraction(nativeAdLayout, nativeAdIcon, clickableViews);
            } else {
                ((com.facebook.ads.NativeAd) nativeAd).registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
            }
        }
        return nativeAdLayout;
    }

    /**
     * Maps Facebook interstitial, native and rewarded-video events onto an AdapterCallback.
     * onAdLoaded does nothing here, so each load overrides it to wrap its ad; display and
     * media-download events are ignored.
     */
    public static class FacebookAdListener implements InterstitialAdListener, NativeAdListener, RewardedVideoAdListener {

        protected AdapterCallback mCallback;

        public FacebookAdListener(AdapterCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            mCallback.onAdClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            mCallback.onError(new MyAdError(adError.getErrorCode(), adError.getErrorMessage()));
            // Every error reaches the callback first. It is then also posted to crash reporting
            // unless the default locale's country is "CN".
            if (!Locale.getDefault().getCountry().equals("CN")) {
                CrashReport.postCatchedException(new Throwable("Facebook: " + adError.getErrorMessage()));
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {
            mCallback.onAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            mCallback.onAdImpression();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onRewardedVideoClosed() {
            mCallback.onAdClosed();
        }

        @Override
        public void onRewardedVideoCompleted() {
            // A completed rewarded video always reports completion first, then the reward.
            mCallback.onAdCompleted();
            mCallback.onAdRewarded();
        }
    }

}
