/*
 * Opens the Twitter tweet composer filled in with a text and a link. It returns false when the
 * Twitter package is missing or the URL string cannot be parsed, and true once the composer is
 * shown.
 */
package com.jaltalor.brainstorm.share;

import android.content.Context;
import android.util.Log;

import com.jaltalor.brainstorm.UnityPlayerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

public class TwitterShare {
    private static final String TAG = "TwitterShare";
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    public boolean shareImg(Context mContext,String imgUrl,String desc){
        if (!UnityPlayerActivity.isAppInstalled(TWITTER_PACKAGE_NAME)) {
            Log.e(TAG, "Twitter 没有安装");
            return false;
        }

        try {
            // new URL throws MalformedURLException for a string such as one with no scheme; the
            // catch turns that into false.
            new TweetComposer.Builder(mContext)
                    .text(desc)
                    .url(new URL(imgUrl))
                    .show();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
