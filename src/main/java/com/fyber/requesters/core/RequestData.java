package com.fyber.requesters.core;

import com.fyber.utils.StringUtils;
import com.fyber.utils.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Small wrapper over the UrlBuilder object, holding the query parameters for creating a final URL
 * for any endpoint. Makes sure the query is only built once for every subsequent call to
 * getQuery().
 */
public final class RequestData {

    private boolean enabled;

    /**
     * The actual encoder used to create the query.
     */
    protected UrlBuilder encoder;

    /**
     * The persistent query parameters used by the request.
     */
    protected Map<String, String> params = new HashMap<>(3);

    /**
     * The actual final query for the endpoint.
     */
    protected String query;

    public RequestData(UrlBuilder encoder) {
        this.encoder = encoder;
    }

    /**
     * Add a specific param.
     *
     * @param key - The key of the parameter.
     * @param val - The value of the parameter.
     */
    public final RequestData addParam(final String key, final String val) {
        if (StringUtils.notNullNorEmpty(key)) {
            params.put(key, val);
        }
        return this;
    }

    /**
     * This is a more explicit name to the important detail in this context - it being the query
     * parameters.
     *
     * @return The query parameters to use in the final request.
     */
    public final String getQuery() {
        // Make sure we only build once.
        if (StringUtils.nullOrEmpty(query)) {
            // A build that produced an empty string is retried on every call.
            buildQuery();
        }
        return query;
    }

    /**
     * Build the query from the current encoder.
     */
    public final RequestData buildQuery() {
        // Each call rebuilds from the encoder and overwrites any previous query.
        query = encoder.build();
        return this;
    }

    /**
     * @return The encoder.
     */
    public final UrlBuilder getEncoder() {
        return encoder;
    }


    /**
     * @return the params
     */
    public final Map<String, String> getParams() {
        return params;
    }

    public final RequestData setEnabled(boolean enabled) {
        // Only stored; nothing in this class reads it.
        this.enabled = enabled;
        return this;
    }
}
