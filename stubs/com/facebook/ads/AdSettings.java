// Stand-in for Facebook Audience Network (com.facebook.ads.AdSettings): the stand-in serves the
// same plain ads in debug and release builds, so the flag changes nothing.
package com.facebook.ads;

public class AdSettings {

    public static void setDebugBuild(boolean debug) {
    }
}
