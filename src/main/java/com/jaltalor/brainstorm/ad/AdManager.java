/*
 * Acts as the single entry point for ad loading. init loads the ad config, sets up the Audience
 * Network SDK, creates an AdLoader and registers activity callbacks. The loader starts only when
 * the first activity is created after that. Load requests are resolved by placement name against
 * the config and handed to the loader. Disabled placements report an error straight to the
 * listener. onConfigUpdate re-reads the config and passes it on to the loader.
 */
package com.jaltalor.brainstorm.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.jaltalor.brainstorm.util.ConfigLoader;
import com.jaltalor.brainstorm.util.Foreground;
import com.jaltalor.brainstorm.util.ReportAdListener;
import com.zallevia.goldentime.common.bean.AdConfigBean;

import java.util.Map;

public class AdManager {

    /**
     * The holder class is initialized by the JVM on the first call to instance(), which gives
     * lazy, one-time construction.
     */
    private static class SingleInstanceHolder {
        private static AdManager INSTANCE = new AdManager();
    }

    public static AdManager instance(){
        return SingleInstanceHolder.INSTANCE;
    }


    private Context mContext;
    private Activity mActivity;
    private boolean mInitialized = false;
    private AdLoader mAdLoader;
    private AdConfigBean.AdConfig mAdConfig;
    private String mUserId = "";
    private String mGAID = "";
    private boolean mIronSourceInitialized = false;

    public void enableLog(boolean enable){
        AdLog.enableLog(enable);
    }

    private AdManager(){}


    /**
     * Only the first call has any effect. The config must be loaded before getAdConfig is read,
     * and the AdLoader needs the config's refresh interval and timeout. Registering the callbacks
     * last means the loader starts only when an activity is created after init.
     */
    public void init(Application application,String userId){
        if(!mInitialized) {
            setUserId(userId);
            mContext = application.getApplicationContext();
            mInitialized = true;
            ConfigLoader.instance().loadConfig(mContext);
            Foreground.get(mContext);
            mAdConfig = ConfigLoader.instance().getAdConfig();
            AudienceNetworkAds.initialize(mContext);
            mAdLoader = new AdLoader(mContext,mAdConfig.getAd_refresh_interval(),mAdConfig.getAd_load_timeout());
            initWithActivity(application);
        }
    }


    public static void setDebugAd(boolean debug) {
        AdSettings.setDebugBuild(debug);
    }

    private void initWithActivity(Application application){
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the first activity created is kept and starts the loader. Later activities
                // do not replace it unless shutdown has cleared it first.
                if(mActivity == null){
                    mActivity = activity;
                    mAdLoader.start();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }


    private void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setGAID(String GAID) {
        this.mGAID = GAID;
    }

    public String getGaid() {
        return mGAID;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * After this, mActivity is null, so the next activity created starts the loader again.
     */
    public void shutdown(){
        mAdLoader.shutdown();
        mActivity = null;
    }

    public void loadAd(MyAdSize size, ReportAdListener listener){
        // The retry action repeats the same load with the listener's current placement, the same
        // size and the same listener.
        listener.setOnRetryAction(() -> {
            loadAd(listener.getPlacement(), size, listener);
        });
        loadAd(listener.getPlacement(), size, listener);
    }

    public void loadAd(String placementName, MyAdSize size, MyAdListener listener){
        this.loadAd(placementName, size, listener, true);
    }

    /**
     * Does nothing, and tells no listener, before init. The loop does not break, so several config
     * entries with the same name each trigger a load or an error. When no entry matches, the miss
     * is only logged and the listener is never called.
     */
    public void loadAd(String placementName, MyAdSize size, MyAdListener listener, boolean autoRefresh){
        if(!mInitialized)return;

        boolean foundPlacement = false;
        //find all unit params of placement
        for(AdConfigBean.AdConfig.Placement placement : mAdConfig.placements){
            if(placement.name.equals(placementName)) {
                //found placement now
                foundPlacement = true;
                if (placement.enable) {
                    mAdLoader.loadAd(placement, size, listener, autoRefresh);
                } else {
                    MyAdError error = new MyAdError(0, "placement disabled");
                    // Error code 0 comes with an empty AdUnit, because no unit was tried.
                    listener.onError(error, new AdConfigBean.AdConfig.AdUnit());
                }
            }
        }

        if(!foundPlacement){
            AdLog.e("no placement found:" + placementName);
        }

    }


    /**
     * Same retry wiring as loadAd, but for interstitial loads.
     */
    public void loadIntAd(ReportAdListener listener){
        listener.setOnRetryAction(() -> {
            loadIntAd(listener.getPlacement(), listener);
        });
        loadIntAd(listener.getPlacement(), listener);
    }

    /**
     * Follows the same matching rules as the four-argument loadAd, but calls the loader's
     * interstitial path and has no size or auto-refresh option.
     */
    public void loadIntAd(String placementName, MyAdListener listener){
        if(!mInitialized)return;

        boolean foundPlacement = false;
        for(AdConfigBean.AdConfig.Placement placement : mAdConfig.placements){
            if(placement.name.equals(placementName)) {
                //found placement now
                foundPlacement = true;
                if (placement.enable) {
                    mAdLoader.loadIntAd(placement, listener);
                } else {
                    MyAdError error = new MyAdError(0, "placement disabled");
                    listener.onError(error, new AdConfigBean.AdConfig.AdUnit());
                }
            }
        }

        if(!foundPlacement){
            AdLog.e("no placement found:" + placementName);
        }

    }

    /**
     * Returns the first placement whose name matches, or null if none matches or the config has no
     * placements.
     */
    private AdConfigBean.AdConfig.Placement findPlacement(String placementName){
        AdConfigBean.AdConfig.Placement placement = null;
        if(mAdConfig.placements == null){
            AdLog.e("no placements in ad config, some thing go wrong!");
            return placement;
        }
        for (AdConfigBean.AdConfig.Placement p : mAdConfig.placements ) {
            if(p.name.equals(placementName)){
                placement = p;
                break;
            }
        }
        return placement;
    }

    /**
     * The new config is fetched from ConfigLoader after the reload, then pushed to the loader so
     * it uses the same object.
     */
    public void onConfigUpdate(){
        AdLog.i("ad config update...");
        String maxused = mAdConfig.getMax_used_platform();
        mAdConfig = ConfigLoader.instance().getAdConfig();
        mAdLoader.onConfigUpdate(mAdConfig);
    }

    /**
     * Only enabled placements with a matching name have their cache cleared. Disabled ones are
     * skipped quietly.
     */
    public void removeCache(String placementId) {
        if (mAdConfig == null || mAdConfig.placements == null) {
            Log.d("ad config", "ad config placements == null");
            return;
        }

        for (AdConfigBean.AdConfig.Placement placement : mAdConfig.placements) {
            if (placement.name.equals(placementId) && placement.enable){
                mAdLoader.removeAdCache(placement);
            }
        }
    }

    public void removeAdListener(String placementId) {
        if (mAdConfig == null || mAdConfig.placements == null) {
            Log.d("ad config", "ad config placements == null");
            return;
        }

        for (AdConfigBean.AdConfig.Placement placement : mAdConfig.placements) {
            if (placement.name.equals(placementId) && placement.enable){
                mAdLoader.removeAdListener(placement);
            }
        }
    }

    public void setAutoRefresh(String placementId){
        mAdLoader.setAutoRefresh(placementId);
    }

    /**
     * Returns true if any enabled placement has an enabled unit for this platform. Calling equals
     * on the argument means a unit with a null platform simply does not match.
     */
    public boolean isAdPlatformNeeded(String platform){
        if (mAdConfig == null || mAdConfig.placements == null) {
            return false;
        }
        for (AdConfigBean.AdConfig.Placement placement : mAdConfig.placements) {
            if(!placement.enable)continue;
            for(AdConfigBean.AdConfig.AdUnit unit : placement.units){
                if(platform.equals(unit.platform) && unit.enable) return true;
            }
        }
        return false;
    }

    /**
     * A hook through which the host app receives named events with string parameters. It is null
     * until setAnalyticsCallback is called.
     */
    public interface AnalyticsCallback {
        void onEvent(String name, Map<String, String> params);
    }

    private AnalyticsCallback mEventCallback;

    public void setAnalyticsCallback(AnalyticsCallback callback) {
        mEventCallback = callback;
    }

    public AnalyticsCallback getAnslyticsCallback() {
        return mEventCallback;
    }

}
