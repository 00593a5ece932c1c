// Stand-in for Facebook Audience Network (com.facebook.ads.AdSettings): only the debug-build flag.
package com.facebook.ads;

public class AdSettings {
    private static boolean sDebugBuild;

    public static void setDebugBuild(boolean debug) {
        sDebugBuild = debug;
    }
}
