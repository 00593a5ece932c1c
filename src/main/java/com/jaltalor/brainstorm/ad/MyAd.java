/*
 * Common handle for a loaded ad from any network, letting callers show, resize, check and destroy
 * it without knowing its platform.
 */
package com.jaltalor.brainstorm.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public interface MyAd {
    void show();

    void show(Activity act);

    void setHeight(int height);

    void destroy();

    void destroy(Context ctx);

    boolean isInvalidated();

    String getAdID();

    String getPlatform();

    View getAdView();
}
