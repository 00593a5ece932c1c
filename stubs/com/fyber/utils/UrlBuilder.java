/*
 * Stand-in for the Fyber SDK's URL builder (com.fyber.utils.UrlBuilder): the service base URL,
 * a path and the parameters added to it, in order.
 */
package com.fyber.utils;

import android.os.Build;

import com.fyber.config.Configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UrlBuilder {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    private UrlBuilder(String url) {
        this.url = url;
    }

    public static UrlBuilder create(String path, Configuration configuration) {
        return new UrlBuilder(configuration.getBaseUrl() + path);
    }

    public UrlBuilder addKeyValue(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Adds the device's parameters.
     */
    public UrlBuilder prepare() {
        return addKeyValue("os_version", Build.VERSION.RELEASE).addKeyValue("phone_version", Build.MODEL);
    }

    public String build() {
        StringBuilder sb = new StringBuilder(url);
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append(separator).append(Encoder.encode(param.getKey())).append('=').append(Encoder.encode(param.getValue()));
            separator = '&';
        }
        return sb.toString();
    }
}
