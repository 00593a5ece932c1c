/*
 * Stand-in for the Fyber SDK's impression processor: adds the "impression" extra, from the
 * builder or else the configs, when there is one.
 */
package com.fyber.requesters.core;

final class ImpressionProcessor implements RequestProcessor {
    @Override
    public void process(RequestBuilder builder, RequestData query) {
        Object impression = builder.getExtra("impression");
        if (impression != null) {
            query.getEncoder().addKeyValue("impression", String.valueOf(impression));
        }
    }
}
