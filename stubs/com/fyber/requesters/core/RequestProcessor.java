/*
 * Stand-in for the Fyber SDK's request processor (com.fyber.requesters.core.RequestProcessor):
 * adds its part to a request's UrlBuilder.
 */
package com.fyber.requesters.core;

public interface RequestProcessor {
    void process(RequestBuilder builder, RequestData query);
}
