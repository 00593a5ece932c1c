// Stand-in for Facebook Audience Network (com.facebook.ads.AudienceNetworkAds): the stand-in needs
// no start-up, its ads are made on load.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Does nothing, unlike the real SDK start-up.
     */
    public static void initialize(Context context) {
    }
}
