// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): the calls the app makes on any ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();

    boolean isAdInvalidated();
}
