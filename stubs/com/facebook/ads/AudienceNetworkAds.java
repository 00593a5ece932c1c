// Stand-in for Facebook Audience Network (com.facebook.ads.AudienceNetworkAds): SDK start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean sInitialized;

    public static void initialize(Context context) {
        sInitialized = context != null;
    }
}
