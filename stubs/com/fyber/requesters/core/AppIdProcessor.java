/*
 * Stand-in for the Fyber SDK's app id processor: adds the builder's app id.
 */
package com.fyber.requesters.core;

final class AppIdProcessor implements RequestProcessor {
    @Override
    public void process(RequestBuilder builder, RequestData query) {
        query.getEncoder().addKeyValue("appid", builder.appId);
    }
}
