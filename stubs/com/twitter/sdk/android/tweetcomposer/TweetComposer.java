// Stand-in for Twitter Kit's tweet composer (com.twitter.sdk.android.tweetcomposer.TweetComposer):
// Builder.show starts an ACTION_SEND of "text url" to the Twitter app.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final Context mContext;
        private String mText = "";
        private URL mUrl;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage("com.twitter.android");
            intent.putExtra(Intent.EXTRA_TEXT, mUrl == null ? mText : mText + " " + mUrl);
            // Throws ActivityNotFoundException without the Twitter app; Twitter Kit's show falls
            // back to a web intent instead.
            mContext.startActivity(intent);
        }
    }
}
