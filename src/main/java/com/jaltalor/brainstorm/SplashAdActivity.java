/*
 * Adds a five-second countdown to the native interstitial screen; when it runs out, finish closes
 * the screen the same way the close control does.
 */
package com.jaltalor.brainstorm;

import android.os.Bundle;
import android.view.View;

import com.jaltalor.brainstorm.models.AdCountDownTextView;

/**
 * The splash ad screen: the native interstitial screen plus a countdown that closes it.
 */
public class SplashAdActivity extends NativeIntAdActivity {

    private static final long SPLASH_SECONDS = 5;

    private AdCountDownTextView mCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent finishes at once when no ad is stored for the id; returning here keeps the
        // countdown from being looked up or started.
        if (isFinishing()) {
            return;
        }
        mCountDown = findViewById(R.id.ad_countdown);
        mCountDown.setVisibility(View.VISIBLE);
        mCountDown.setOnFinishListener(this::finish);
        mCountDown.init(SPLASH_SECONDS);
        mCountDown.start();
    }

    @Override
    protected void onDestroy() {
        // mCountDown is still null when onCreate returned early, so it is cancelled only if it was
        // set up.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
        super.onDestroy();
    }
}
