/*
 * Turns the game's load and show requests into AdManager loads, keyed by a tag, and reports
 * results back through two callbacks. showAd marks the tag as waiting and busy, stores an optional
 * parent view, then calls loadAd. The listener that loadAd builds does one of two things with a
 * loaded ad: it puts the ad into that parent, or it shows it full screen. The listener clears the
 * flags on load, error, close or timeout. Closing an ad starts a new load, and destroy drops
 * cached placements and the activity.
 */
package com.jaltalor.brainstorm.ad

import android.view.ViewGroup
import com.zallevia.goldentime.common.report.ReportUtily
import com.jaltalor.brainstorm.UnityPlayerActivity
import com.zallevia.goldentime.common.bean.AdConfigBean

/**
 * 处理游戏发来的广告加载与展示请求
 */
class GameAdLoader(var activity: UnityPlayerActivity?) {

    /**
     * Tags with a show request not yet answered; while true, a loaded ad is shown and a failure or
     * timeout reports 0.
     */
    private val adWaitMap = HashMap<String, Boolean>()
    /**
     * Tags with a showAd still in progress; while true, further showAd calls for the same tag
     * return at once.
     */
    private val adUserLoadingMap = HashMap<String, Boolean>()
    /**
     * Container per tag for inline ads; entries stay until destroy, so later loads for that tag
     * also go into it.
     */
    private val adParentMap = HashMap<String, ViewGroup>()
    /**
     * Called with the caller's callback string and the tag after every successful load, preloads
     * included.
     */
    var adLoadSuccessCallback:((String?, String)->Unit)?=null
    /**
     * Called with callback string, tag and 1 or 0: 1 on close, except an unrewarded admob or adx
     * reward ad; 0 on failure or timeout.
     */
    var adCallback: ((String?, String, Int)->Unit)? = null

    /**
     * JvmOverloads lets Java code call this with two or three arguments.
     */
    @JvmOverloads
    fun loadAd(tag:String,type: String,callback: String? = null) {
        // A new listener per call captures tag, type and callback, so each event is routed to the
        // request that started it.
        val myAdListener: MyAdListener = object : MyAdListener() {
            // Kept per listener, so a reward from one ad cannot count for another load.
            private var mAdRewarded = false
            override fun onAdLoaded(ad: MyAd, isCache: Boolean) {
                AdLog.d("onAdLoaded===============$tag")
                // 指定了父视图时放入该视图, 同一时刻只保留一个广告
                if (!isFinishing() && adParentMap[tag] != null) {
                    // The view is detached from any earlier parent first, because
                    // ViewGroup.addView throws if the child already has one.
                    if (ad.adView.parent != null)
                        (ad.adView.parent as ViewGroup).removeView(ad.adView)
                    adParentMap[tag]?.removeAllViews()
                    adParentMap[tag]?.addView(ad.adView)
                    ReportUtily.sendAdEvent(tag, "show", ad.platform, ad.adID, isCache)
                } else if (!isFinishing() && adWaitMap[tag] == true) {
                    // Reached only while a showAd for this tag is waiting; a preload with no
                    // waiting request and no parent shows nothing.
                    ad.show(activity)
                    adWaitMap[tag] = false
                    ReportUtily.sendAdEvent(tag, "show", ad.platform, ad.adID, isCache)
                }
                removeLoadingAd(tag)
                adLoadSuccessCallback?.invoke(callback, tag)
            }

            // 加载失败
            override fun onError(error: MyAdError, adUnit: AdConfigBean.AdConfig.AdUnit) {
                // 广告加载失败
                if (adWaitMap[tag] == true) {
                    // Only a waiting request reports failure to the game; a failed preload is only
                    // sent to analytics.
                    adWaitMap[tag] = false
                    AdLog.d("ad load failed:" + tag)
                    adCallback?.invoke(callback, tag, 0)
                }
                // 去掉加载中标识
                removeLoadingAd(tag)
                ReportUtily.sendAdEvent(tag, "fail", adUnit.platform, adUnit.ad_id, false)
            }

            // 广告关闭
            override fun onAdClosed(adUnit: AdConfigBean.AdConfig.AdUnit) {
                // 去掉加载中标识
                removeLoadingAd(tag)
                AdLog.d("ad closed, callback:$callback")
                // Type "reward" on admob or adx gives 1 only if onAdRewarded fired before close;
                // other reward platforms and all other types give 1.
                if (type == "reward") { // 激励广告
                    if (adUnit.platform == "admob" || adUnit.platform == "adx") {
                        // admob/adx 只有收到激励回调才算用户获得奖励
                        if (mAdRewarded) {
                            adCallback?.invoke(callback, tag, 1)
                        } else {
                            adCallback?.invoke(callback, tag, 0)
                        }
                    } else {
                        adCallback?.invoke(callback, tag, 1)
                    }
                } else {
                    adCallback?.invoke(callback, tag, 1)
                }
                // 发送广告关闭的埋点信息, 然后预加载下一个广告
                ReportUtily.sendAdEvent(tag, "close", adUnit.platform, adUnit.ad_id, false)
                // This reload does not set adWaitMap, so the new ad goes into a stored parent view
                // if one exists and is otherwise not shown.
                loadAd(tag,type,"preload");
            }

            // 此标志位可以标志用户获得激励
            override fun onAdRewarded(adUnit: AdConfigBean.AdConfig.AdUnit) {
                // Read in onAdClosed; for admob and adx this is the only signal that the reward
                // was earned.
                mAdRewarded = true
            }

            // 当用户点击广告里面的内容时, 发送广告的点击埋点
            override fun onAdClicked(adUnit: AdConfigBean.AdConfig.AdUnit) {
                // 这里发送广告点击的埋点信息
                ReportUtily.sendAdEvent(tag, "click", adUnit.platform, adUnit.ad_id, false)
            }

            // 广告被展现出来以后, 发送广告的展现埋点
            override fun onAdImpression(adUnit: AdConfigBean.AdConfig.AdUnit) {
                // 这里发送广告展现的埋点信息
                ReportUtily.sendAdEvent(tag, "impression", adUnit.platform, adUnit.ad_id, false)
            }

        }
        // 加载广告
        AdLog.d("loadAd:$tag, $callback, $type")
        // AdManager receives the type, not the tag, as placement; the tag only keys this class's
        // maps. The card types get SMALLBANNER. "native", "game_int" and "open_int" get
        // NATIVESIZE, and anything else gets MEDIUMRECTANGLE.
        when (type) {
            "native" ->AdManager.instance().loadAd(type, MyAdSize.NATIVESIZE, myAdListener)
            "main_card" -> AdManager.instance().loadAd(type, MyAdSize.SMALLBANNER, myAdListener)
            "slots_card" -> AdManager.instance().loadAd(type, MyAdSize.SMALLBANNER, myAdListener)
            "teaser_card" -> AdManager.instance().loadAd(type, MyAdSize.SMALLBANNER, myAdListener)
            "game_int" -> AdManager.instance().loadAd(type, MyAdSize.NATIVESIZE, myAdListener)
            "open_int" -> AdManager.instance().loadAd(type, MyAdSize.NATIVESIZE, myAdListener)
            else -> AdManager.instance().loadAd(type, MyAdSize.MEDIUMRECTANGLE, myAdListener)
        }
    }

    @JvmOverloads
    fun showAd(placeName: String, type: String, adParent: ViewGroup? = null, callback: String? = null) {
        AdLog.d("showAd:%s,%s", placeName, type)
        // Drops repeated requests: a second showAd for the same tag before load, error, close or
        // timeout is ignored.
        if (adUserLoadingMap[placeName] == true) {
            AdLog.d("previous showAd in progress ignored...")
            return
        }
        // 当有用户指定的父视图控件的时候, 放到对应的控件中
        if (adParent != null)
            adParentMap[placeName] = adParent
        adWaitMap[placeName] = true
        adUserLoadingMap[placeName]=true
        loadAd(placeName, type, callback)

        // 设置等到最长的时间
        if (type.contains("int") || type == "reward") {
            // Only types containing "int" and "reward" get a timeout, e.g. "game_int" yes,
            // "main_card" no. The block is posted with a delay of 10000. If the tag is still
            // waiting when it runs, it reports 0 and frees the tag, and a later load is no longer
            // shown for this request.
            activity?.post({
                if (adWaitMap[placeName] == true) {
                    adWaitMap[placeName] = false
                    AdLog.d("show timeout:$placeName")
                    // 广告加载失败的标志位重置
                    removeLoadingAd(placeName)
                    adCallback?.invoke(callback, placeName, 0)
                }
            }, 10000)
        }
    }

    // 加载结束
    fun removeLoadingAd(adName: String) {
        // Sets false rather than removing the key; showAd only checks for true, so both mean idle.
        adUserLoadingMap[adName] = false
    }

    /**
     * Removes cached ads for a fixed list of placements, then clears parents and waiting flags.
     * With activity null, isFinishing returns true, so a late load is neither shown nor inserted.
     */
    fun destroy() {
        AdManager.instance().removeCache(AdConst.open_int)
        AdManager.instance().removeCache(AdConst.game_level_int)
        AdManager.instance().removeCache(AdConst.slots_level_int)
        AdManager.instance().removeCache(AdConst.supply_int)
        AdManager.instance().removeCache(AdConst.main_card)
        AdManager.instance().removeCache(AdConst.result_card)
        AdManager.instance().removeCache(AdConst.slots_card)
        AdManager.instance().removeCache(AdConst.common_card)
        AdManager.instance().removeCache(AdConst.teaser_card)

        adParentMap.clear()
        adWaitMap.clear()
        activity = null
    }

    private fun isFinishing(): Boolean {
        val activity = activity
        // True when there is no activity or it is finishing; onAdLoaded skips all view work in
        // both cases.
        return activity == null || activity != null && activity.isFinishing
    }

    companion object {
        private const val TAG = "adlog"
    }
}
