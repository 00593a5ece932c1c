package com.fyber.requesters.core;

import com.fyber.Fyber;
import com.fyber.utils.CollectionUtils;
import com.fyber.utils.Encoder;
import com.fyber.utils.StringUtils;
import com.fyber.utils.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * A generic helper class for building a specific request. Deals with the common request parameters.
 */
public final class RequestBuilder {

    /**
     * The path of the relative path to request.
     */
    protected String path;

    /**
     * The type of processors to apply to the request. This array may be null.
     */
    protected int[] types;

    /**
     * False if this specific request should not be served from cache.
     */
    protected boolean cacheable;

    /**
     * Any extra parameters supplied by users/other builders. This may be null.
     */
    protected Map<String, Object> extras;

    /**
     * The application ID of the request.
     */
    protected String appId;

    /**
     * The tag on behalf of which the request is created.
     */
    private String tag;

    /**
     * The generated request data.
     */
    private RequestData requestData;

    /**
     * Every field keeps its Java default here, so cacheable starts as false until something sets
     * it.
     */
    public RequestBuilder() {
    }

    /**
     * Copy constructor.
     *
     * @param builder - The specific request builder to copy parameters from.
     */
    public RequestBuilder(final RequestBuilder builder) {
        // The tag and any built request are not copied, so the copy builds its own RequestData on
        // first use.
        appId          = builder.appId;
        path           = builder.path;
        cacheable      = builder.cacheable;
        // The types array is shared with the source builder, not cloned.
        types          = builder.types;

        // Extras are copied into a new map only when non-empty. The nested custom-params map
        // inside is still the same instance in both builders.
        if (CollectionUtils.notNullNorEmpty(builder.extras)) {
            extras = new HashMap<>(builder.extras);
        }

    }

    /**
     * Set the path of the request to be made.
     *
     * @param path - The relative web service path of the request to be made.
     * @return - this builder
     */
    public final RequestBuilder setPath(final String path) {
        this.path = path;
        return this;
    }

    /**
     * Sets the request to not be served from cache.
     *
     * @return - this builder
     */
    public final RequestBuilder disableCache() {
        this.cacheable = false;
        return this;
    }

    /**
     * Set the application ID for the request to be made.
     *
     * @param appId - The app ID to use in the request.
     * @return - this builder
     */
    public final RequestBuilder setAppId(final String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Set the types of common processors that will be applied to this request.
     *
     * @param types - The int value of the types of processors to apply to the request.
     * @return - this builder
     */
    public final RequestBuilder setTypes(final int... types) {
        this.types = types;
        return this;
    }

    /**
     * Set the tag of the caller of the request.
     *
     * @param tag - The tag of the caller.
     * @return - this builder
     */
    public final RequestBuilder setTag(final String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * @return - The tag of the caller.
     */
    public final String getTag() {
        return tag;
    }

    /**
     * Add custom parameters.
     *
     * @param params - The params to add to the request.
     * @return - this builder
     */
    public final RequestBuilder addCustomParams(final Map<String, String> params) {
        Map<String, String> customParams = getCustomParams();
        // An existing but empty custom-params map is replaced by a fresh one instead of being
        // filled in place.
        if (CollectionUtils.nullOrEmpty(customParams)) {
            customParams = new HashMap<>();
            ensureExtras().put("CUSTOM_PARAMS_KEY", customParams);
        }
        customParams.putAll(params);
        return this;
    }

    /**
     * Add a custom parameter.
     *
     * @param key the key of the custom param.
     * @param value the value of the custom param.
     * @return - this builder
     */
    public final RequestBuilder addCustomParam(final String key, final String value) {
        Map<String, String> customParams = getCustomParams();
        // Unlike addCustomParams, only a missing map triggers creation; an empty one is reused.
        if (customParams == null) {
            customParams = new HashMap<>();
            ensureExtras().put("CUSTOM_PARAMS_KEY", customParams);
        }
        customParams.put(key, value);
        return this;
    }

    /**
     * Clear any already reported custom parameters.
     */
    public final RequestBuilder clearCustomParams() {
        Map<String, String> customParams = getCustomParams();
        if (customParams != null) {
            customParams.clear();
        }
        // The return is for the ease of chaining calls
        return this;
    }

    /**
     * Remove any previously reported parameter with that key.
     *
     * @param key - The key of the parameter to remove.
     * @return - this builder
     */
    public final RequestBuilder removeCustomParam(final String key) {
        final Map<String, String> customParams = getCustomParams();
        if (customParams != null) {
            customParams.remove(key);
        }
        // The return is for the ease of chaining calls
        return this;
    }

    /**
     * Add an extra parameter.
     *
     * @param key The tag of the parameter.
     * @param val The value of the parameter.
     * @return - this builder
     */
    public final RequestBuilder addExtra(final String key, final Object val) {
        // Null or empty keys are dropped silently.
        if (StringUtils.notNullNorEmpty(key)) {
            ensureExtras().put(key, val);
        }
        // The return is for the ease of chaining calls
        return this;
    }

    /**
     * A call to get the final request to be sent to the server, if available. Will create a request
     * if necessary.
     *
     * @return The request to be sent to the server.
     */
    public final RequestData getRequest() {
        // The request is built once and cached. Later builder changes are not reflected unless
        // createRequest() is called again.
        if (requestData == null) {
            createRequest();
        }
        return requestData;
    }

    /**
     * Create the request per request attributes, using processors who understand the inner working
     * of the request builder.
     *
     * @return The builder itself (used for chaining).
     */
    public final RequestBuilder createRequest() {
        // The path is encoded before the URL is created.
        final UrlBuilder url = UrlBuilder.create(Encoder.encode(path), Fyber.getConfigs().getConfiguration());

        requestData = new RequestData(url);

        // Processors must run before buildQuery() so the parameters they add end up in the final
        // query. When processing is disabled, the query holds only the base URL data.
        if (Fyber.getConfigs().isProcessingEnabled()) {
            Fyber.getConfigs().getProcessorRegistry().processRequest(this, requestData);
        }

        requestData.buildQuery();

        // The return is for the ease of chaining calls
        return this;
    }

    // GETTERS & SETTERS ----------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    protected final Map<String, String> getCustomParams() {
        // The null check on extras avoids allocating the map just to read from it.
        return extras == null ? null : (Map<String, String>)ensureExtras().get("CUSTOM_PARAMS_KEY");
    }

    /*
     * Lazily create the builder's extras map.
     */
    private Map<String, Object> ensureExtras() {
        if (extras == null) {
            extras = new HashMap<>();
        }
        return extras;
    }

    /**
     * Retrieve a specific extra from the builder.
     *
     * @param key The tag of the extra.
     * @return The extra, or the value from the configs if the builder has none for that key.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getExtra(final String key) {
        // An explicit null value in extras is treated like a missing key and falls back to the
        // configs.
        if (extras == null || extras.get(key) == null) {
            return (T)Fyber.getConfigs().getExtra(key);
        } else {
            return (T) extras.get(key);
        }
    }

    /**
     * Retrieve a specific extra from the builder, as cast to the requested type.
     *
     * @param key The key of the extra.
     * @param clazz The class object to extract the extra as.
     *
     * @return The cast extra param, or null if no such param with that class is found.
     */
    public final <T> T getExtraAs(final String key, final Class<T> clazz) {
        // There is no config fallback here. A missing key or a value of another type yields null.
        T result = null;
        if (CollectionUtils.notNullNorEmpty(extras)) {
            final Object val = extras.get(key);
            if (val != null && clazz.isAssignableFrom(val.getClass())) {
                result = clazz.cast(val);
            }
        }
        return result;
    }
}
