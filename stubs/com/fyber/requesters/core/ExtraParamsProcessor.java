/*
 * Stand-in for the Fyber SDK's extra params processor: adds the builder's custom params.
 */
package com.fyber.requesters.core;

import java.util.Map;

final class ExtraParamsProcessor implements RequestProcessor {
    @Override
    public void process(RequestBuilder builder, RequestData query) {
        Map<String, String> params = builder.getCustomParams();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.getEncoder().addKeyValue(param.getKey(), param.getValue());
            }
        }
    }
}
