/*
 * Process-wide singleton holding the ad configuration. loadConfig reads ad_config.json from the
 * app's files directory, falls back to the data1.json asset when that read gives null, and parses
 * the result with Gson. A parse exception leaves the previous config in place. The volatile field
 * lets other threads see a newly loaded or set config.
 */
package com.jaltalor.brainstorm.util;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.zallevia.goldentime.common.bean.AdConfigBean;

import java.io.File;

public class ConfigLoader {
    private static final String TAG = "Config";
    private volatile AdConfigBean.AdConfig mAdConfig = new AdConfigBean.AdConfig();

    private ConfigLoader() {
        //private constructor
    }

    /**
     * Holder idiom: INSTANCE is created on the first instance() call, and class initialization
     * makes that creation thread-safe.
     */
    private static class SingleInstanceHolder {
        static ConfigLoader INSTANCE = new ConfigLoader();
    }

    public static ConfigLoader instance() {
        return SingleInstanceHolder.INSTANCE;
    }

    public void loadConfig(Context context){
        File adConfigFile = new File(context.getFilesDir(),"ad_config.json");
        String json = FileIOUtils.readFile2String(adConfigFile);
        if (json == null){
            json = ResourceUtils.readAssets2String("data1.json");
        }

        try {
            mAdConfig = GsonUtils.fromJson(json, AdConfigBean.AdConfig.class);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public AdConfigBean.AdConfig getAdConfig() {
        // Never returns null: a null field, e.g. after setAdConfig(null), yields a fresh default
        // config that is not stored.
        return mAdConfig == null ? new AdConfigBean.AdConfig() : mAdConfig;
    }

    public void setAdConfig(AdConfigBean.AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    public void startUpdateTask(Context context){

    }

}
