/*
 * Keeps the latest loaded open_int splash ad in a process-wide singleton and shows it on demand.
 * loadSplashAd requests a NATIVESIZE ad with a shared reporting listener, which stores the ad and
 * its cache flag, clears it on close and reloads. showIfNeeded counts every call in shared
 * preferences, drops an invalidated ad, then shows and reports a valid one.
 */
package com.jaltalor.brainstorm.ad

import android.app.Activity
import com.zallevia.goldentime.common.report.ReportUtily
import com.jaltalor.brainstorm.util.ReportAdListener
import com.zallevia.goldentime.common.GlobalApp
import com.zallevia.goldentime.common.bean.AdConfigBean
import com.zallevia.goldentime.common.utils.LogUtil
import com.zallevia.goldentime.common.utils.SharedPreferencesUtil

/**
 * 闪屏广告
 */
object SplashAdStrategy {
    private const val PLACEMENT_SPLASH = AdConst.open_int

    var splashAd: MyAd? = null
    /**
     * Cache flag of the stored ad, sent with the show event.
     */
    private var fromCache = false


    /**
     * One listener serves every load, so each new load replaces splashAd.
     */
    private val adListener = object : ReportAdListener(PLACEMENT_SPLASH, true) {
        override fun onAdLoaded(ad: MyAd, isCache: Boolean) {
            super.onAdLoaded(ad, isCache)
            splashAd = ad
            fromCache = isCache

            // 8秒后广告仍有效则上报填充事件
            GlobalApp.getHandelr().postDelayed({
                // The fill event is sent only if the ad is still valid 8000 ms after loading.
                if (ad.isInvalidated) {
                    return@postDelayed
                }
                ReportUtily.sendAdEvent("","ga_ad_fill_openint_8s" ,ad.platform, ad.adID, isCache)
            }, 8000L)
        }

        override fun onAdClosed(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdClosed(adUnit)
            splashAd = null
        }
    }

    init {
        adListener.setReloadOnClose(true)
    }

    fun loadSplashAd() {
        AdManager.instance().loadAd(
            MyAdSize.NATIVESIZE,
            adListener
        )
    }

    /**
     * min(10, 20) is 10 and max(2, 10) is 10, so this is always 10.
     */
    val loadTimeout: Int
        get() = Math.max(2, Math.min(10, 20))

    fun showIfNeeded(activity: Activity) {
        val canShow = canShow()
        // Counted before the canShow check and whether or not an ad is shown.
        val splashCount = SharedPreferencesUtil.get().getValue("splashCount", 0) + 1
        SharedPreferencesUtil.get().setValue("splashCount", splashCount)
        if (canShow) {
            val currentAd = splashAd
            // An invalidated ad is dropped so it is neither shown nor reported.
            if (currentAd != null && currentAd.isInvalidated) {
                splashAd = null
            }
            LogUtil.i("adlog","splashAd$splashAd")
            val ad = splashAd
            if (ad != null) {
                LogUtil.d("SplashAd", "show splash ad")
                ad.show(activity)
                ReportUtily.sendAdEvent("","ga_ad_show_${PLACEMENT_SPLASH}" ,ad.platform, ad.adID, fromCache)
                // Stores the last splash show time in milliseconds since the epoch.
                SharedPreferencesUtil.get().setValue("splashLastShow", System.currentTimeMillis())
            } else {
                LogUtil.d("SplashAd", "ad not available")
            }
        }
    }

    fun canShow(): Boolean {
        // Returns true, so showIfNeeded always goes on to try the stored ad.
        return true
    }
}
