/*
 * Holds the shared app key and a single lazily created instance that produces a new HttpService
 * for each request.
 */
package com.sylelix.innocommon.http;

import java.util.Map;

public class HttpConnection {

    /**
     * The app key given to startInno; it keys the X-Sign signature.
     */
    public static String app_key;

    private static HttpConnection instance;

    /**
     * The synchronized lazy check creates one instance, even when the first calls come from
     * several threads.
     */
    public static synchronized HttpConnection getInstanse() {
        if (instance == null) {
            instance = new HttpConnection();
        }
        return instance;
    }

    public HttpService getHttpService(String url, String method, String data, Map<String, String> headers) {
        // The constructor takes the headers before the data, the reverse of this method's
        // parameters.
        return new HttpService(url, method, headers, data);
    }
}
