/*
 * Ad listener that reports each ad lifecycle event to ReportUtily under a name made of a prefix
 * plus the placement, e.g. ga_ad_fill_ plus the placement. In preload mode, failures run the retry
 * action up to three times before the counter resets, and showAd and showBanner do nothing.
 * Closing an ad with reloadOnClose set switches to preload mode and runs the retry action to fetch
 * the next ad. A successful load resets the retry count.
 */
package com.jaltalor.brainstorm.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zallevia.goldentime.common.report.ReportUtily;
import com.jaltalor.brainstorm.ad.MyAd;
import com.jaltalor.brainstorm.ad.MyAdError;
import com.jaltalor.brainstorm.ad.MyAdListener;
import com.zallevia.goldentime.common.bean.AdConfigBean;

public class ReportAdListener extends MyAdListener {

    private String placement;
    /**
     * When true, loads are for caching only: show calls are skipped and failures are retried.
     */
    private boolean preload;
    private static final int TRY_LOAD_AD_MAX_COUNT = 3;
    /**
     * Retries made since the last successful load or since the last time the retry limit was
     * reached.
     */
    private int mTryAdTime = 0;

    /**
     * Supplied by the caller to start another load; when it is unset, no retry or reload happens.
     */
    private Runnable onRetryAction;

    private boolean reloadOnClose = true;

    public ReportAdListener(String placement, boolean preload) {
        this.placement = placement;
        this.preload = preload;
    }

    public void setReloadOnClose(boolean reloadOnClose) {
        this.reloadOnClose = reloadOnClose;
    }

    public String getPlacement() {
        return placement;
    }

    public void setOnRetryAction(Runnable action) {
        onRetryAction = action;
    }
    @Override
    public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
        ReportUtily.sendAdEvent("","ga_ad_request_"+placement, unit.platform, unit.ad_id);

    }

    @Override
    public void onError(MyAdError error, AdConfigBean.AdConfig.AdUnit unit) {
        ReportUtily.sendAdEventError("", "ga_ad_fail_" + placement, unit.platform, unit.ad_id, error.errCode, error.message);
        if (preload) {
            // With a limit of 3, failures one to three each run the retry action while the count
            // goes 1, 2, 3. The fourth failure resets the count to 0 without retrying, so a later
            // failure starts a new round of three.
            if (mTryAdTime < TRY_LOAD_AD_MAX_COUNT) {
                mTryAdTime++;
                if (onRetryAction != null) {
                    onRetryAction.run();
                }
            } else {
                mTryAdTime = 0;
            }
        }
    }

    @Override
    public void onAdLoaded(MyAd ad, boolean fromCache) {
        ReportUtily.sendAdEvent("", "ga_ad_fill_" + placement, ad.getPlatform(), ad.getAdID(), fromCache);
        // The next run of failures gets the full three retries again.
        mTryAdTime = 0;
    }

    @Override
    public void onAdClicked(AdConfigBean.AdConfig.AdUnit unit) {
        ReportUtily.sendAdEvent("", "ga_ad_click_" + placement, unit.platform, unit.ad_id);
    }

    @Override
    public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
        ReportUtily.sendAdEvent("", "ga_ad_impression_" + placement, unit.platform, unit.ad_id);
    }

    @Override
    public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
        ReportUtily.sendAdEvent("", "ga_ad_close_" + placement, unit.platform, unit.ad_id);
        if (reloadOnClose) {

            if (onRetryAction != null) {
                // Preload is set before reloading so the new ad is cached rather than shown, since
                // showAd and showBanner return early while it is true.
                preload = true;
                onRetryAction.run();
            }


        }
    }

    @Override
    public void onAdCompleted(AdConfigBean.AdConfig.AdUnit unit) {
        ReportUtily.sendAdEvent("", "ga_ad_playvideofinished_" + placement, unit.platform, unit.ad_id);
    }

    @Override
    public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {
        ReportUtily.sendAdEvent("", "ga_ad_reward_" + placement, unit.platform, unit.ad_id);
    }

    public void showAd(Activity activity, MyAd ad, boolean fromCache) {
        if (preload) {
            return;
        }
        ad.show(activity);
        ReportUtily.sendAdEvent("", "ga_ad_show_" + placement, ad.getPlatform(), ad.getAdID(), fromCache);
    }

    public void showBanner(ViewGroup adContainer, MyAd ad, boolean fromCache) {
        if (preload) {
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        // Clears earlier banners so only this ad shows in the container.
        adContainer.removeAllViews();
        // A view can have only one parent, so the ad view is detached from any earlier container
        // first; addView would otherwise throw IllegalStateException.
        if (ad.getAdView().getParent() != null) {
            ((ViewGroup)ad.getAdView().getParent()).removeView(ad.getAdView());
        }
        adContainer.addView(ad.getAdView());

        ReportUtily.sendAdEvent("", "ga_ad_show_" + placement, ad.getPlatform(), ad.getAdID(), fromCache);
    }
}
