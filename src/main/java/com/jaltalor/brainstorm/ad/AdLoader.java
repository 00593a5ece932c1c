/*
 * Loads ads for named placements as a waterfall: the placement's units are tried one layer at a
 * time on a Handler, and the parallel_units of a layer are requested together. Within a layer, the
 * earliest slot that loads wins once every slot before it has failed. Load progress lives in
 * AdLoadOption (listener, size, state, current layer, per-layer slot state, failure count), keyed
 * by placement name, while finished ads sit in mAdCacheMap. Adapter callbacks, timeout messages
 * and handler steps coordinate through curLayer, and any result for a layer that is no longer
 * current is dropped. After REWARD_MAX_FAIL_COUNT full failures a placement switches to its
 * second_units, a periodic tick reloads auto-refresh placements, start begins that tick and
 * shutdown stops everything.
 */
package com.jaltalor.brainstorm.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.jaltalor.brainstorm.util.Foreground;
import com.zallevia.goldentime.common.bean.AdConfigBean.AdConfig;
import com.zallevia.goldentime.common.bean.AdConfigBean.AdConfig.AdUnit;
import com.zallevia.goldentime.common.bean.AdConfigBean.AdConfig.Property;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdLoader {

    /**
     * Message code whose arg1 carries the layer index to load and whose obj carries the Placement;
     * handled by AdLoadHandler.
     */
    private static final int LOAD_NEXT_AD = 1;

    /**
     * Carries the guarded layer in arg1 and the Placement in obj; removeMessages(CHECK_AD_TIMEOUT,
     * placement) clears every pending check of a placement at once, whatever its layer.
     */
    private static final int CHECK_AD_TIMEOUT = 2;

    /**
     * Self-rescheduling tick with no payload: each run calls refreshAd and posts the next tick
     * MIN_REFRESH_INTERVAL later.
     */
    private static final int REFRESH_AD = 3;

    /**
     * Event codes passed to callAdListener, each mapped there to one MyAdListener method; only
     * CALLBACK_TYPE_ONLOAD also changes load state.
     */
    private static final int CALLBACK_TYPE_REQUEST = -1;

    private static final int CALLBACK_TYPE_ONLOAD = 0;

    private static final int CALLBACK_TYPE_ONCLICK = 1;

    private static final int CALLBACK_TYPE_SHOW = 2;

    private static final int CALLBACK_TYPE_ONCOMPLETE = 3;
    private static final int CALLBACK_TYPE_ONCLOSED = 4;
    private static final int CALLBACK_TYPE_ONREWARD = 5;

    /**
     * Once AdLoadOption.failCount reaches this value (two complete failures), isUsingSecondUnits
     * turns true and loads use second_units, if the placement has any.
     */
    private static final int REWARD_MAX_FAIL_COUNT = 2;

    /**
     * Shared-preferences file holding the lifetime impression count under KEY_ADSHOW_COUNT; the
     * constructor reads it and checkAdEvent writes it.
     */
    private static final String PREF_NAME = "adsdk_prefs";

    private static final String KEY_ADSHOW_COUNT = "ad_show_count";

    /**
     * Analytics event prefix; checkAdEvent appends the milestone, giving af_ad_show_50 at the
     * fiftieth impression.
     */
    private static final String AF_AD_SHOW_PREFIX = "af_ad_show_";

    /**
     * Minimum time from the start of a load before a timeout on the last layer may fail the
     * placement; earlier timeouts are checked again after the remaining time.
     */
    private static final int MIN_RELOAD_INTERVAL = 60 * 1000;

    /**
     * Period of the REFRESH_AD tick. refreshAd applies the real per-placement interval, so a
     * refresh can start up to this long after it is due.
     */
    private static final int MIN_REFRESH_INTERVAL = 5 * 1000;

    private Context mContext;

    /**
     * Load state keyed by Placement.name. An entry is created on the first loadAd and kept until
     * shutdown, so removeAdListener and removeAdCache only detach its listener.
     */
    private HashMap<String, AdLoadOption> mAdOptionMap = new HashMap<>();

    /**
     * Ready ads keyed by the Placement object. A key may map to null: callAdErrorListener stores
     * null for a failed auto-refresh placement so that refreshAd still visits and retries it.
     */
    private HashMap<AdConfig.Placement, MyAd> mAdCacheMap = new HashMap<>();

    /**
     * Global refresh interval in milliseconds; 0 keeps the tick off (see start and
     * onConfigUpdate). refreshAd uses it when a placement's own refresh_interval is below 10.
     */
    private int mAdRefreshInterval = 60000;

    /**
     * Per-slot load timeout in milliseconds, used as the delay of each CHECK_AD_TIMEOUT message.
     */
    private int mAdLoadTimeout = 20000;

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so an AdLoader
     * must be built on a thread that has one; every load step, timeout, refresh tick and posted
     * listener call runs on that thread.
     */
    private AdLoadHandler mAdHandler = new AdLoadHandler();

    /**
     * Placement names that refreshAd may reload; any other placement is loaded only on demand.
     */
    private HashSet<String> mAutoRefreshAds = new HashSet<>();

    /**
     * Set by shutdown and cleared by start; adapter callbacks check it, so results arriving after
     * shutdown are dropped and loaded ads are destroyed.
     */
    private boolean mShutdown = false;

    /**
     * Lifetime impression count, persisted on every impression so the milestone checks in
     * checkAdEvent count across app restarts.
     */
    private int mAdTotalImpression = 0;

    /**
     * Held weakly, so keeping it for reward loads does not keep the Activity alive; if it has been
     * collected or cleared, a reward slot stays unrequested.
     */
    private WeakReference<Activity> mActivityforReward;

    /**
     * refresh and timeout are given in seconds and stored in milliseconds, so refresh 30 becomes
     * 30000. The refresh tick is not started here but by start.
     */
    public AdLoader(Context context, int refresh, int timeout) {
        mContext = context;
        mAdRefreshInterval = refresh * 1000;
        mAdLoadTimeout = timeout * 1000;
        mAdTotalImpression = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_ADSHOW_COUNT, 0);
        AdLog.i("AdLoader:refresh interval:%d, load timeout:%d, ad_show:%d", mAdRefreshInterval, mAdLoadTimeout, mAdTotalImpression);
    }

    /**
     * Starts a load of the placement at layer 0, or serves a cached ad when loadFromCache is set.
     * A call made while the placement is already loading starts no second load: it only swaps
     * listener and size, so the in-flight load reports to the newest listener.
     */
    public void loadAd(final AdConfig.Placement placement, MyAdSize size, MyAdListener listener, boolean loadFromCache) {
        AdLoadOption option = mAdOptionMap.get(placement.name);
        if (option != null) {
            if (option.isLoading()) {
                option.listener = listener;
                option.size = size;
                AdLog.i("too frequent load request(%s), ignore...", placement.name);
                return;
            }
        } else {
            option = new AdLoadOption();
            // A new option gets one LayerState per primary unit; callAdapter sets each layer's
            // real slot count when it loads that layer.
            option.allLayers = new AdLoadOption.LayerState[placement.units.size()];
            for (int i = 0; i < option.allLayers.length; ++i) {
                option.allLayers[i] = new AdLoadOption.LayerState(1);
            }
        }

        option.listener = listener;
        option.size = size;
        // Marks the start of this load, used by the minimum-wait rule in CHECK_AD_TIMEOUT and by
        // the interval check in refreshAd.
        option.lastLoadMilis = System.currentTimeMillis();
        option.state = AdLoadOption.STATE_LOADING;
        mAdOptionMap.put(placement.name, option);

        if (loadFromCache) {
            MyAd ad = mAdCacheMap.get(placement);
            // A valid cached ad is reported with fromCache true and no adapter call; the state is
            // set to loaded first, so a loadAd made from inside onAdLoaded is not ignored as a
            // repeat.
            if (ad != null && !ad.isInvalidated()) {
                AdLog.i("load ad from cache:" + placement.name);
                mAdOptionMap.get(placement.name).state = AdLoadOption.STATE_LOADED;
                if (listener != null) {
                    listener.onAdLoaded(ad, true);
                }
                return;
            } else {
                // While the fallback is active, a valid ad kept in secondCache is served the same
                // way.
                if (isUsingSecondUnits(placement)) {
                    ad = mAdOptionMap.get(placement.name).secondCache;
                    if (ad != null && !ad.isInvalidated()) {
                        AdLog.i("load ad from second cache:" + placement.name);
                        mAdOptionMap.get(placement.name).state = AdLoadOption.STATE_LOADED;
                        if (listener != null) {
                            listener.onAdLoaded(ad, true);
                        }
                        return;
                    }
                    // With no usable second-list ad, resetting failCount makes isUsingSecondUnits
                    // false, so the load below starts again from the primary units; for example
                    // failCount 2 becomes 0 and LOAD_NEXT_AD for layer 0 reads placement.units.
                    mAdOptionMap.get(placement.name).failCount = 0;
                }
            }
        }

        // Layer 0 is loaded asynchronously on mAdHandler; adapter callbacks and timeouts drive the
        // later layers.
        mAdHandler.sendMessage(Message.obtain(mAdHandler, LOAD_NEXT_AD, 0, 0, placement));
    }

    /**
     * Interstitial loads pass no size and reuse a cached ad when one is still valid.
     */
    public void loadIntAd(AdConfig.Placement placement, MyAdListener listener) {
        loadAd(placement, null, listener, true);

    }

    /**
     * The activity is replaced only when non-null, so a null argument reuses the one from an
     * earlier call if it is still alive; reward units need it in callAdapter.
     */
    public void loadRewardAd(Activity activity, AdConfig.Placement placement, MyAdListener listener) {
        if (activity != null) {
            mActivityforReward = new WeakReference<>(activity);
        }
        loadAd(placement, null, listener, true);
    }

    /**
     * Reloads auto-refresh placements whose ad has been in place longer than their interval. It is
     * called by the REFRESH_AD tick and does nothing while the app is in the background or nothing
     * is cached.
     */
    public void refreshAd() {
        if (Foreground.get().isBackground()) {
            AdLog.d("app in background, no need to refresh");
            return;
        }
        if (mAdCacheMap.size() == 0) {
            AdLog.d("no ad cache, no need to refresh");
            return;
        }

        Iterator<Map.Entry<AdConfig.Placement, MyAd>> iter = mAdCacheMap.entrySet().iterator();
        while (iter.hasNext()) {
            final Map.Entry<AdConfig.Placement, MyAd> entry = iter.next();
            final AdConfig.Placement placement = entry.getKey();

            if (!mAutoRefreshAds.contains(placement.name)) {
                continue;
            }

            MyAd ad = entry.getValue();
            AdLoadOption option = mAdOptionMap.get(placement.name);

            if (ad != null) {
                // A view with no parent is not in a view hierarchy, so its ad stays cached and is
                // not refreshed.
                View view = ad.getAdView();
                if (view != null && view.getParent() == null) {
                    AdLog.d("cached ad view(%s) not attached to window, ignore...", placement.name);
                    continue;
                }
            }

            if (option != null) {
                if (option.isLoading()) {
                    AdLog.i("ad placement(%s) is loading, ignore...", placement.name);
                    continue;
                }
                // A negative refresh_interval disables refresh, 0 to 9 uses the global interval,
                // and 10 or more is taken as seconds; for example 30 gives 30000 ms, while 5 falls
                // back to mAdRefreshInterval.
                if (placement.refresh_interval < 0) {
                    continue;
                }
                int interval = mAdRefreshInterval;
                if (placement.refresh_interval >= 10) {
                    interval = placement.refresh_interval * 1000;
                }
                if (System.currentTimeMillis() - option.lastLoadMilis < interval) {
                    continue;
                }
                option.lastLoadMilis = System.currentTimeMillis();
                // Removal goes through the iterator so the map can change inside the loop. The ad,
                // if any, is destroyed (a null entry from a failed load skips this), and the
                // placement reloads from layer 0 with its current listener.
                iter.remove();
                if (ad != null) {
                    ad.destroy();
                }
                option.state = AdLoadOption.STATE_LOADING;
                AdLog.d("refresh ad placement(%s)...", placement.name);
                mAdHandler.sendMessage(Message.obtain(mAdHandler, LOAD_NEXT_AD, 0, 0, placement));
            } else {
                AdLog.i("no listener(%s), ignore...", placement.name);
            }
        }
    }

    /**
     * Destroys and drops the cached ad, then detaches the listener. The option itself stays, so an
     * in-flight load still finishes into mAdCacheMap but reports to no one.
     */
    public void removeAdCache(AdConfig.Placement placement) {
        if (mAdCacheMap.containsKey(placement)) {
            MyAd ad = mAdCacheMap.get(placement);
            if (ad != null) {
                ad.destroy();
            }
            mAdCacheMap.remove(placement);
        }
        removeAdListener(placement);
    }

    /**
     * Only nulls the listener: callbacks still update load state, and callAdErrorListener then
     * stores no null cache entry, so refreshAd does not retry the placement.
     */
    public void removeAdListener(AdConfig.Placement placement) {
        if (mAdOptionMap.containsKey(placement.name)) {
            mAdOptionMap.get(placement.name).listener = null;
        }
    }

    /**
     * Applies the new timeout and refresh interval (given in seconds) and empties the ad cache so
     * that the next loads use the new config. The refresh tick stops when the new interval is 0
     * and restarts when it was 0 before; otherwise the running tick continues.
     */
    public void onConfigUpdate(AdConfig config) {
        AdLog.i("config update, reset adcache and layer info");
        long prev = mAdRefreshInterval;
        mAdLoadTimeout = config.getAd_load_timeout() * 1000;
        mAdRefreshInterval = config.getAd_refresh_interval() * 1000;
        if (mAdRefreshInterval == 0) {
            AdLog.i("refresh interval is 0, stop refresh");
            mAdHandler.removeMessages(REFRESH_AD);
        } else if (prev == 0) {
            mAdHandler.sendEmptyMessageDelayed(REFRESH_AD, MIN_REFRESH_INTERVAL);
        }
        mAdCacheMap.clear();
        for (AdConfig.Placement placement : config.placements) {
            if (mAdOptionMap.containsKey(placement.name)) {
                AdLoadOption option = mAdOptionMap.get(placement.name);
                option.allLayers = new AdLoadOption.LayerState[placement.units.size()];
                for (int index = 0; index < option.allLayers.length; ++index) {
                    // A layer's slot count is its number of parallel_units, with a minimum of 1:
                    // three parallel units give LayerState(3), and none or one gives
                    // LayerState(1). Only placements loaded before are rebuilt; the others get
                    // their layers in loadAd.
                    int count = placement.units.get(index).parallel_units.size() > 1? placement.units.get(index).parallel_units.size() : 1;
                    option.allLayers[index] = new AdLoadOption.LayerState(count);
                }
            }
        }
    }

    /**
     * Delivers one event to the placement's current listener and does nothing after shutdown.
     * ONLOAD also marks the placement loaded and sets curLayer to -1, even with no listener;
     * isLoadingLayer is then false for every layer, so later errors and timeouts of this load are
     * ignored.
     */
    private void callAdListener(final MyAd ad, final AdConfig.Placement placement, final AdUnit unit, final int type) {
        if (mShutdown) {
            return;
        }

        if (mAdOptionMap.containsKey(placement.name)) {
            if (type == CALLBACK_TYPE_ONLOAD) {
                mAdOptionMap.get(placement.name).state = AdLoadOption.STATE_LOADED;
                mAdOptionMap.get(placement.name).curLayer = -1;
            }
            final MyAdListener listener = mAdOptionMap.get(placement.name).listener;
            if (listener == null) {
                return;
            }

            // On the main thread the listener is called directly; on any other thread the call is
            // posted to mAdHandler and runs later with the values captured now.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mAdHandler.post(()->{
                    if (type == CALLBACK_TYPE_REQUEST) {
                        listener.onAdRequested(unit);
                    } else if (type == CALLBACK_TYPE_ONLOAD) {
                        listener.onAdLoaded(ad, false);
                    } else if (type == CALLBACK_TYPE_ONCLICK) {
                        listener.onAdClicked(unit);
                    } else if (type == CALLBACK_TYPE_SHOW) {
                        listener.onAdImpression(unit);
                    } else if (type == CALLBACK_TYPE_ONCOMPLETE) {
                        listener.onAdCompleted(unit);
                    } else if (type == CALLBACK_TYPE_ONCLOSED) {
                        listener.onAdClosed(unit);
                    } else if(type == CALLBACK_TYPE_ONREWARD){
                        listener.onAdRewarded(unit);
                    }
                });

            } else {
                if (type == CALLBACK_TYPE_REQUEST) {
                    listener.onAdRequested(unit);
                } else if (type == CALLBACK_TYPE_ONLOAD) {
                    listener.onAdLoaded(ad, false);
                } else if (type == CALLBACK_TYPE_ONCLICK) {
                    listener.onAdClicked(unit);
                } else if (type == CALLBACK_TYPE_SHOW) {
                    listener.onAdImpression(unit);
                } else if (type == CALLBACK_TYPE_ONCOMPLETE) {
                    listener.onAdCompleted(unit);
                } else if (type == CALLBACK_TYPE_ONCLOSED) {
                    listener.onAdClosed(unit);
                }else if(type == CALLBACK_TYPE_ONREWARD){
                    listener.onAdRewarded(unit);
                }

            }
        }
    }

    /**
     * Ends a load as failed: curLayer -1 makes pending slot callbacks and timeouts ignored, and
     * cachedLayer 9999 means any layer index below that passes the comparison in onAdLoaded, so a
     * late ad from this load is accepted into the cache. Only logs when the placement has no
     * option.
     */
    private void callAdErrorListener(final MyAdError error, AdConfig.Placement placement, AdUnit unit) {
        AdLog.e("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, error.message);
        if (!mAdOptionMap.containsKey(placement.name)) {
            return;
        }

        AdLoadOption option = mAdOptionMap.get(placement.name);
        MyAdListener listener = option.listener;
        option.state = AdLoadOption.STATE_FAILED;
        option.curLayer = -1;
        option.cachedLayer = 9999;
        if (listener != null) {
            listener.onError(error, unit);
            // The null entry makes refreshAd revisit this auto-refresh placement and retry it
            // after its interval; an existing entry, including an older ad, is left untouched.
            if (!mAdCacheMap.containsKey(placement) && mAutoRefreshAds.contains(placement.name)) {
                mAdCacheMap.put(placement, null);
            }
        }
    }

    /**
     * True only for the layer currently being requested; since curLayer is -1 after a load ends,
     * callbacks use this to tell whether they still belong to the live load.
     */
    private boolean isLoadingLayer(String placementName, int layer) {
        if (mAdOptionMap.containsKey(placementName)) {
            return mAdOptionMap.get(placementName).curLayer == layer;
        }
        return false;
    }

    private boolean placementIsLoading(String placementName) {
        if (mAdOptionMap.containsKey(placementName)) {
            return mAdOptionMap.get(placementName).isLoading();
        }
        return false;
    }

    /**
     * Milliseconds since the last loadAd or refresh of the placement started, or 0 for an unknown
     * placement.
     */
    private long placementLoadingElapsedTime(String placementName) {
        if (mAdOptionMap.containsKey(placementName)) {
            AdLoadOption option = mAdOptionMap.get(placementName);
            return System.currentTimeMillis() - option.lastLoadMilis;
        }
        return 0;
    }

    /**
     * Requests every slot of one layer: the unit's parallel_units, or a single Property built from
     * the unit itself. Each slot gets its own AdapterCallback, which captures the layer, the slot
     * index and the unit list in use. A requested slot also gets a CHECK_AD_TIMEOUT; a slot with
     * no adapter or an unrequestable type is marked done at once.
     */
    private void callAdapter(AdConfig.Placement placement, int layer, boolean secondUnits) {
        List<AdUnit> units = secondUnits? placement.second_units : placement.units;
        if (secondUnits) {
            AdLog.i("call adapter using second units(%s)", placement.name);
        }
        AdUnit unit = units.get(layer);
        List<Property> array;
        if (unit.parallel_units.size() > 0) {
            array = unit.parallel_units;
            AdLog.i("load %d ad units parallelly for %s layer %d", array.size(), placement.name, layer);
        } else {
            array = new ArrayList();
            array.add(new Property(unit.platform, unit.ad_id, unit.clickable_area, unit.closebutton_size));
        }
        AdLoadOption option = mAdOptionMap.get(placement.name);
        if (option == null) {
            return;
        }
        AdLoadOption.LayerState[] ls = option.allLayers;
        // allLayers is sized from placement.units when created and from the last config update, so
        // a layer index past its end ends the load with an internal error.
        if (ls == null || ls.length <= layer) {
            AdLog.e("layer index out of range, check placement config");
            callAdErrorListener(MyAdError.Error_Internal, placement, unit);
            return;
        }
        // Resetting the slot state keeps results from an earlier load of this layer from counting
        // toward the new one.
        ls[layer].allSlots = array.size();
        ls[layer].doneSlots.clear();
        ls[layer].caches = new MyAd[array.size()];
        for (int j = 0; j < array.size(); ++j) {
            final Property property = array.get(j);
            AdLog.d("load %s %s ad:%s(%s)", property.platform, unit.type, placement.name, property.ad_id);

            final int curSlot = j;
            AdapterCallback callback = new AdapterCallback() {
                @Override
                public void onError(MyAdError error) {
                    AdLog.e("[%d:%d]%s %s ad(%s) load failed:%s", layer, curSlot, property.platform, unit.type, placement.name, error.message);
                    if (mShutdown) {
                        AdLog.i("AdLoader shutdown, don't request layer layer");
                        return;
                    }
                    if (!isLoadingLayer(placement.name, layer)) {
                        return;
                    }
                    AdLoadOption option = mAdOptionMap.get(placement.name);
                    // A config change can shrink allLayers below this layer; that ends the load
                    // with an internal error, as in callAdapter.
                    if (layer >= option.allLayers.length) {
                        callAdErrorListener(MyAdError.Error_Internal, placement, unit);
                        return;
                    }
                    AdLoadOption.LayerState ls = option.allLayers[layer];
                    ls.doneSlots.add(curSlot);
                    if (ls.isDone()) {
                        if (layer + 1 < units.size()) {
                            mAdHandler.sendMessage(Message.obtain(mAdHandler, LOAD_NEXT_AD, layer + 1, 0, placement));
                            return;
                        }
                        option.failCount++;
                        // Example: failCount goes from 1 to 2 with a non-empty second_units, so
                        // LOAD_NEXT_AD for layer 0 is sent and the handler picks second_units. A
                        // failure while already on second_units ends the load.
                        if (!secondUnits && isUsingSecondUnits(placement)) {
                            mAdHandler.sendMessage(Message.obtain(mAdHandler, LOAD_NEXT_AD, 0, 0, placement));
                            return;
                        } else {
                            AdLog.i("%s load complete: failed", placement.name);
                            mAdHandler.removeMessages(CHECK_AD_TIMEOUT, placement);
                            callAdErrorListener(error, placement, unit);
                        }
                    } else {
                        // deliver the first waiting cached slot whose earlier slots are all done
                        for (int i = 0; i < ls.caches.length; ++i) {
                            if (ls.caches[i] != null) {
                                int done = 0;
                                for (int m = 0; m < i; ++m) {
                                    if (ls.doneSlots.contains(m)) {
                                        done++;
                                    }
                                }
                                // Example with three slots: slot 1 loaded while slot 0 was pending
                                // and was parked; slot 0 now fails, doneSlots is {0}, so for i=1
                                // done is 1 >= 1 and slot 1's ad is delivered.
                                if (done >= i) {
                                    mAdHandler.removeMessages(CHECK_AD_TIMEOUT, placement);
                                    mAdCacheMap.put(placement, ls.caches[i]);

                                    callAdListener(ls.caches[i], placement, unit, CALLBACK_TYPE_ONLOAD);
                                    AdLog.i("%s load complete: success[%d:%d]", placement.name, layer, i);
                                    return;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAdLoaded(MyAd ad) {
                    AdLog.i("[%d:%d]%s %s ad loaded %s", layer, curSlot, property.platform, unit.type, placement.name);
                    if (mShutdown) {
                        AdLog.i("AdLoader shutdown, ignore loaded ad");
                        ad.destroy();
                        return;
                    }
                    AdLoadOption option = mAdOptionMap.get(placement.name);

                    // While loading, the ad is delivered now only if every earlier slot has
                    // already failed. Otherwise it is parked in caches[curSlot] for later. A layer
                    // that a config change removed is handled as a late ad below.
                    if (placementIsLoading(placement.name) && layer < option.allLayers.length) {
                        AdLoadOption.LayerState ls = option.allLayers[layer];
                        // a slot's ad is used only once all earlier slots have finished
                        int done = 0;
                        for (int i = 0; i < curSlot; ++i) {
                            if (ls.doneSlots.contains(i)) {
                                done++;
                            }
                        }
                        // Example: slot 2 loads after slots 0 and 1 have failed, so done is 2 and
                        // the ad is used at once; if slot 1 were still pending, done would be 1
                        // and the ad would wait in caches[2].
                        if (done >= curSlot) {
                            // Second-list ads go to secondCache, which loadAd checks only while
                            // the fallback is active; a primary-list ad resets failCount, so later
                            // loads start from the primary units.
                            if (secondUnits) {
                                option.secondCache = ad;
                            } else {
                                mAdCacheMap.put(placement, ad);
                                option.failCount = 0;
                            }
                            if (option != null) {
                                // Records which layer filled the placement, for comparison with
                                // late ads below.
                                option.cachedLayer = layer;
                            }
                            mAdHandler.removeMessages(CHECK_AD_TIMEOUT, placement);
                            callAdListener(ad, placement, unit, CALLBACK_TYPE_ONLOAD);
                            AdLog.i("%s load complete: success[%d:%d]", placement.name, layer, curSlot);
                            // later slots' parked ads are no longer needed
                            for (MyAd parked : ls.caches) {
                                if (parked != null) {
                                    parked.destroy();
                                }
                            }
                        } else {
                            mAdOptionMap.get(placement.name).allLayers[layer].caches[curSlot] = ad;
                        }
                    } else if (option != null) {
                        // Example: layers 0 and 1 timed out and layer 2 filled the placement, so
                        // cachedLayer is 2; a layer 0 ad arriving now has 0 < 2, replaces the
                        // cached ad and is reported again through onAdLoaded.
                        if (layer < option.cachedLayer) {
                            AdLog.i("[%d:%d] %s %s (%s) ad loaded, replace current(%d layer) cache", layer, curSlot, property.platform, unit.type, placement.name, option.cachedLayer);
                            option.cachedLayer = layer;
                            mAdCacheMap.put(placement, ad);
                            callAdListener(ad, placement, unit, CALLBACK_TYPE_ONLOAD);
                        } else {
                            ad.destroy();
                            AdLog.i("[%d:%d]%s %s (%s) ad loaded, but placement ad has been filled by higher layer ad, ignored", layer, curSlot, property.platform, unit.type, placement.name);
                        }
                    }
                }

                @Override
                public void onAdClicked() {
                    AdLog.d("%s %s ad clicked %s", property.platform, unit.type, placement.name);
                    callAdListener(null, placement, unit, CALLBACK_TYPE_ONCLICK);
                }

                @Override
                public void onAdImpression() {
                    // Each impression raises the lifetime count; checkAdEvent saves it and may
                    // fire a milestone event.
                    mAdTotalImpression++;
                    checkAdEvent();
                    AdLog.d("%s %s ad impression %s", property.platform, unit.type, placement.name);
                    callAdListener(null, placement, unit, CALLBACK_TYPE_SHOW);
                }

                @Override
                public void onAdClosed() {
                    AdLog.d("%s %s ad closed %s", property.platform, unit.type, placement.name);
                    // Closing an interstitial served from second_units counts as a reward:
                    // onAdRewarded is reported just before onAdClosed.
                    if (secondUnits && (unit.type.equals("int") || unit.type.equals("nativeint"))) {
                        callAdListener(null, placement, unit, CALLBACK_TYPE_ONREWARD);
                    }
                    callAdListener(null, placement, unit, CALLBACK_TYPE_ONCLOSED);
                }

                @Override
                public void onAdCompleted() {
                    AdLog.d("%s %s ad completed %s", property.platform, unit.type, placement.name);
                    callAdListener(null, placement, unit, CALLBACK_TYPE_ONCOMPLETE);
                }

                @Override
                public void onAdRewarded() {
                    AdLog.d("%s %s ad rewarded %s", property.platform, unit.type, placement.name);
                    callAdListener(null, placement, unit, CALLBACK_TYPE_ONREWARD);
                }
            };
            // The adapter is chosen by the slot's platform; null means none exists for it, and the
            // slot counts as done below.
            MediationAdapter adapter = AdapterFactory.instance().createAdapter(property.platform);
            boolean requested = false;
            if (adapter != null) {
                if (mAdOptionMap.containsKey(placement.name)) {
                    // curLayer is set before the request, so callbacks and the timeout of this
                    // layer are recognised as current.
                    mAdOptionMap.get(placement.name).curLayer = layer;
                }

                AdLog.d("adUnit.type>>>>>" + unit.type);
                        if (unit.type.equals("int")) {
                            adapter.loadInt(mContext, property.ad_id, callback);
                            requested = true;
                        } else if (unit.type.startsWith("native")) {
                            if (mAdOptionMap.containsKey(placement.name)) {
                                MyAdSize size = mAdOptionMap.get(placement.name).size;
                                if (unit.type.equals("nativeint") || size != null) {
                                    adapter.loadNative(mContext, property.ad_id, mAdOptionMap.get(placement.name).size, NativeType.fromString(unit.type), new AdShowOption(property.clickable_area, property.closebutton_size), callback);
                                } else {
                                    AdLog.e("native ad doesn't have a size property, check config!");
                                }
                                requested = true;
                            }
                        } else if (unit.type.contains("nativebanner")) {
                            AdLog.d("adUnit.type nativebanner placement.name========>" + placement.name);
                            if (mAdOptionMap.containsKey(placement.name)) {
                                MyAdSize size = mAdOptionMap.get(placement.name).size;
                                if (size != null) {
                                    adapter.loadBanner(mContext, property.ad_id, size, callback);
                                } else {
                                    AdLog.e("banner ad doesn't have a size property, check config!");
                                }
                                requested = true;
                            }
                        } else if (unit.type.equals("reward")) {
                            // Reward loads need a live Activity; if it is missing or collected,
                            // the slot stays unrequested.
                            Activity activity = mActivityforReward != null ? mActivityforReward.get() : null;
                            if (activity != null) {
                                adapter.loadReward(mActivityforReward.get(), property.ad_id, callback);
                                requested = true;
                            } else {
                                AdLog.i("activity weak ref is null, don't load reward");
                            }
                        } else if (unit.type.equals("splash")) {
                            if (mAdOptionMap.containsKey(placement.name)) {
                                adapter.loadSplash(mContext, property.ad_id, new AdShowOption(property.clickable_area, property.closebutton_size), callback);
                                requested = true;
                            }
                        } else if (unit.type.equals("offerwall")) {
                            adapter.loadOfferWall(mContext, property.ad_id, callback);
                            requested = true;
                        } else {
                            AdLog.e("unknown ad type");
                        }

                        // Each requested slot schedules its own CHECK_AD_TIMEOUT for this layer
                        // after mAdLoadTimeout; the handler acts on one only while the layer is
                        // still current.
                        if (requested) {
                    callAdListener(null, placement, unit, CALLBACK_TYPE_REQUEST);
                    mAdHandler.sendMessageDelayed(Message.obtain(mAdHandler, CHECK_AD_TIMEOUT, layer, 0, placement), mAdLoadTimeout);
                } else {
                    int nextLayer = layer + 1;
                    // An unrequested slot counts as done, and the next layer of the units being
                    // loaded is tried once every slot of this layer is done.
                    ls[layer].doneSlots.add(j);
                    if (!ls[layer].isDone()) {
                        AdLog.e("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, "unit error");
                    } else if (nextLayer < units.size()) {
                        AdLog.e("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, "unit error");
                        mAdHandler.sendMessage(Message.obtain(mAdHandler, LOAD_NEXT_AD, nextLayer, 0, placement));
                    } else {
                        callAdErrorListener(MyAdError.Error_UnitDisabled, placement, unit);
                    }
                }
            } else {
                // A missing adapter is handled like an unrequested slot, except that a last-layer
                // failure reports Error_NotImpl. Neither path adds to failCount.
                int nextLayer = layer + 1;
                ls[layer].doneSlots.add(j);
                if (!ls[layer].isDone()) {
                    AdLog.e("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, "unit error");
                } else if (nextLayer < units.size()) {
                    AdLog.e("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, "unit error");
                    mAdHandler.sendMessage(Message.obtain(mAdHandler, LOAD_NEXT_AD, nextLayer, 0, placement));
                } else {
                    callAdErrorListener(MyAdError.Error_NotImpl, placement, unit);
                }
            }
        }
    }

    /**
     * Takes a placement name; only names added here are reloaded by refreshAd.
     */
    public void setAutoRefresh(String placement) {
        mAutoRefreshAds.add(placement);
    }

    /**
     * Clears the shutdown flag and, when refresh is enabled, starts the REFRESH_AD tick after
     * MIN_REFRESH_INTERVAL.
     */
    public void start() {
        mShutdown = false;
        if (mAdRefreshInterval > 0) {
            mAdHandler.sendEmptyMessageDelayed(REFRESH_AD, MIN_REFRESH_INTERVAL);
        }
    }

    /**
     * Milestones are the exact counts 20, 50 and 100, each reported only if the analytics callback
     * is set at that moment. The count is saved with apply on every call, an asynchronous write.
     */
    private void checkAdEvent() {
        AdManager.AnalyticsCallback anslyticsCallback = AdManager.instance().getAnslyticsCallback();
        if (anslyticsCallback != null) {
            if (mAdTotalImpression == 20 || mAdTotalImpression == 50 || mAdTotalImpression == 100) {
                String event = AF_AD_SHOW_PREFIX + mAdTotalImpression;
                anslyticsCallback.onEvent(event, null);
            }
        }
        mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_ADSHOW_COUNT, mAdTotalImpression).apply();
    }

    /**
     * The flag is set first so late adapter callbacks are dropped. The maps are then emptied, and
     * every pending message and posted listener runnable on mAdHandler is removed.
     */
    public void shutdown() {
        mShutdown = true;
        if (mActivityforReward != null) {
            mActivityforReward.clear();
        }
        mAdCacheMap.clear();
        mAdOptionMap.clear();
        mAdHandler.removeCallbacksAndMessages(null);
    }

    /**
     * True when the placement has second_units and has failed at least REWARD_MAX_FAIL_COUNT
     * times; the option must exist whenever second_units is non-empty. Each message evaluates it
     * anew, so a layer-0 restart after the threshold switches lists.
     */
    private boolean isUsingSecondUnits(AdConfig.Placement placement) {
        return placement.second_units != null && placement.second_units.size() > 0 && mAdOptionMap.get(placement.name).failCount >= REWARD_MAX_FAIL_COUNT;
    }

    /**
     * Runs waterfall steps, refresh ticks and timeouts one message at a time on the handler's
     * thread.
     */
    private class AdLoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOAD_NEXT_AD) {
                int layer = msg.arg1;
                AdConfig.Placement placement = (AdConfig.Placement) msg.obj;
                boolean secondUnits = isUsingSecondUnits(placement);
                List<AdUnit> units = secondUnits? placement.second_units : placement.units;
                if (layer < units.size()) {
                    AdUnit curUnit = units.get(layer);
                    // A null or disabled unit is skipped without any request; skipping past the
                    // last layer counts as one failure, like a fully failed pass.
                    if (curUnit != null && curUnit.enable) {
                        callAdapter(placement, layer, secondUnits);
                    } else {
                        int nextLayer = layer + 1;
                        if (nextLayer < units.size()) {
                            sendMessage(Message.obtain(this, LOAD_NEXT_AD, nextLayer, 0, placement));
                        } else {
                            mAdOptionMap.get(placement.name).failCount++;
                            if (isUsingSecondUnits(placement)) {
                                sendMessage(Message.obtain(this, LOAD_NEXT_AD, 0, 0, placement));
                            } else {
                                callAdErrorListener(MyAdError.Error_UnitDisabled, placement, curUnit);
                            }
                        }
                    }
                } else {
                    AdLog.e("nolayer, check code");
                }
            } else if (msg.what == REFRESH_AD) {
                // The tick reschedules itself every time; only onConfigUpdate with interval 0 or
                // shutdown removes it.
                refreshAd();
                sendEmptyMessageDelayed(REFRESH_AD, MIN_REFRESH_INTERVAL);
            } else if (msg.what == CHECK_AD_TIMEOUT) {
                int layer = msg.arg1;
                AdConfig.Placement placement = (AdConfig.Placement) msg.obj;
                boolean secondUnits = isUsingSecondUnits(placement);
                List<AdUnit> units = secondUnits? placement.second_units : placement.units;
                AdLoadOption option = mAdOptionMap.get(placement.name);
                if (option == null) {
                    return;
                }
                // Timeouts for a layer already left, or for a load that has ended, are ignored.
                if (isLoadingLayer(placement.name, layer)) {
                    // a layer that a config change removed ends the load, as in callAdapter
                    if (layer >= option.allLayers.length) {
                        callAdErrorListener(MyAdError.Error_Internal, placement, units.get(layer));
                        return;
                    }
                    AdLoadOption.LayerState ls = option.allLayers[layer];
                    boolean caching = false;
                    // On timeout, the first parked ad of the layer is delivered even if earlier
                    // slots are still pending.
                    for (int i = 0; i < ls.caches.length; ++i) {
                        if (ls.caches[i] != null) {
                            mAdHandler.removeMessages(CHECK_AD_TIMEOUT, placement);
                            mAdCacheMap.put(placement, ls.caches[i]);
                            callAdListener(ls.caches[i], placement, placement.units.get(layer), CALLBACK_TYPE_ONLOAD);
                            AdLog.i("%s load complete: success[%d, %d]", placement.name, layer, i);
                            caching = true;
                            break;
                        }
                    }

                    if (!caching) {

                        int nextLayer = layer + 1;
                        // While layers remain, the timed-out layer is abandoned for the next one,
                        // and late errors from its pending slots are ignored.
                        if (nextLayer < units.size()) {
                            AdUnit unit = units.get(layer);
                            AdLog.i("layer %d %s(%s) ad load timeout, try next layer...", layer, unit.type, placement.name);
                            sendMessage(Message.obtain(this, LOAD_NEXT_AD, nextLayer, 0, placement));
                            return;
                        }

                        long elapsed = placementLoadingElapsedTime(placement.name);
                        // A last-layer timeout cannot fail a load within MIN_RELOAD_INTERVAL of
                        // its start, so the check is posted again for the remainder; a load
                        // started 25 s ago is checked again after 35 s.
                        if (elapsed < MIN_RELOAD_INTERVAL) {
                            mAdHandler.sendMessageDelayed(Message.obtain(mAdHandler, CHECK_AD_TIMEOUT, layer, 0, placement), MIN_RELOAD_INTERVAL - elapsed);
                            return;
                        }

                        if (layer < units.size()) {
                            // A full timeout counts as one failure and, as in onError, may restart
                            // the placement on second_units from layer 0 instead of reporting
                            // Error_Timeout.
                            option.failCount++;
                            if (!secondUnits && isUsingSecondUnits(placement)) {
                                mAdHandler.sendMessage(Message.obtain(mAdHandler, LOAD_NEXT_AD, 0, 0, placement));
                                return;
                            }
                            AdUnit unit = units.get(layer);
                            AdLog.i("%s %s(%s) ad load timeout, all layers done.", unit.platform, unit.type, placement.name);
                            callAdErrorListener(MyAdError.Error_Timeout, placement, units.get(layer));
                        }
                    }
                }
            }
        }
    }
}
