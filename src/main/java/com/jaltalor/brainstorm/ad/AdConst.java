/*
 * Names the ad placements the app can load, the ad-network app identifiers, and a minimum height
 * for native ads. Placement names are plain strings that AdManager matches against placement names
 * in the loaded ad config.
 */
package com.jaltalor.brainstorm.ad;

public class AdConst {

    // ad placement name(any style add them base on common)
    public static final String main_card  = "main_card";
    public static final String exittip_card  = "exittip_card";
    public static final String result_card  = "result_card";
    public static final String teaser_card  = "teaser_card";
    public static final String open_int  = "open_int";
    public static final String game_level_int  = "game_level_int";
    public static final String supply_int  = "supply_int";
    public static final String common_card  = "common_card";

    //slots
    public static final String slots_level_int  = "slots_level_int";
    public static final String slots_card  = "slots_card";
    public static final String slotresult_card  = "slotresult_card";

    //pkgame
    public static final String pkhome_card = "pkhome_card";
    public static final String pkresult_card = "pkresult_card";

    /**
     * Unlike the other identifiers, this one is not final, so code can replace it at runtime.
     */
    public static String FYBER_MEDIATION_APPID = "YOUR_FYBER_APP_ID";

    public static final String IS_APPKEY = "YOUR_IRONSOURCE_APP_KEY";//ironsource appkey

    public static final String UNITY_GAMEID = "YOUR_UNITY_GAME_ID";
    public static final String VUNGLE_APP_ID = "YOUR_VUNGLE_APP_ID";

    /**
     * Minimum height, in density-independent pixels, for a native ad view.
     */
    public static final int MIN_NATIVE_AD_HEIGHT_DP = 150;

}
