/*
 * Stand-in for the Fyber SDK's configuration (com.fyber.config.Configuration): the service base
 * URL and the advertiser app id rule of this stand-in (a publisher app id is a number, any other
 * id counts as an advertiser's).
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
        return StringUtils.notNullNorEmpty(appId) && !appId.matches("[0-9]+");
    }
}
