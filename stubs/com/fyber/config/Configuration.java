/*
 * Stand-in for the Fyber SDK's configuration (com.fyber.config.Configuration): the service base
 * URL and the advertiser app id rule (a publisher app id is short, an advertiser one longer
 * than 16 characters).
 */
package com.fyber.config;

import com.fyber.utils.StringUtils;

public final class Configuration {

    private final String baseUrl;

    public Configuration(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public static boolean isAdvertiserAppId(String appId) {
        return StringUtils.notNullNorEmpty(appId) && appId.length() > 16;
    }
}
