/*
 * Stand-in for the Fyber SDK's timestamp processor: adds the time in seconds.
 */
package com.fyber.requesters.core;

final class TimestampProcessor implements RequestProcessor {
    @Override
    public void process(RequestBuilder builder, RequestData query) {
        query.getEncoder().addKeyValue("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }
}
