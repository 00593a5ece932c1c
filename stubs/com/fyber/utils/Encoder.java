/*
 * Stand-in for the Fyber SDK's URL encoder (com.fyber.utils.Encoder): UTF-8 URL encoding.
 */
package com.fyber.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Encoder {

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
