package com.fyber.requesters.core;

import android.os.Handler;

import com.fyber.Fyber;
import com.fyber.requesters.Callback;
import com.fyber.requesters.RequestError;
import com.fyber.utils.Task;

/**
 * Base for most requesters.
 *
 * @param <U> Raw response type.
 * @param <V> Result type.
 */
public abstract class BaseRequester<U, V> {

    /**
     * The callbacks types this requester is expecting to be used with.
     */
    protected final Class<? extends Callback>[] callbackTypes;

    /**
     * The callback to deliver errors/results to.
     */
    protected Callback callback;

    /**
     * The handler to use for result and error delivery. Can be null, in which case the task is
     * passed on through the configs.
     */
    protected Handler handler;

    /**
     * The builder to use for the default request made by this requester.
     */
    private RequestBuilder builder;

    /**
     * These types are the only ones isCallbackSupported() accepts; an empty list rejects every
     * callback.
     */
    public BaseRequester(final Class<? extends Callback>... callbackTypes) {
        this.callbackTypes = callbackTypes;
    }

    /**
     * Sets the handler to use when delivering response and error callbacks. Optional.
     *
     * @param handler - The handler to use to deliver callbacks.
     * @return - this requester
     */
    @SuppressWarnings("unchecked")
    public final BaseRequester<U, V> setHandler(final Handler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Sets the callback. No exception is thrown here if the callback is of a type that is
     * incompatible with this requester type; see isCallbackSupported().
     *
     * @param callback - The callback to deliver the response to. Required.
     * @return - this requester
     */
    @SuppressWarnings("unchecked")
    public final BaseRequester<U, V> setCallback(final Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Set the callback of this requester to be the same as another requester's. Will overwrite the
     * callback, if it is already set.
     *
     * @param other - The previously setup requester, with its callback set.
     * @return this - The requester after it has been setup.
     */
    @SuppressWarnings("unchecked")
    public final BaseRequester<U, V> setCallbackFrom(final BaseRequester other) {
        // Both requesters then hold the same callback instance.
        this.callback = other.callback;
        return this;
    }

    /**
     * Sets the RequestBuilder to use to create the request.
     *
     * @param builder - The builder to use to create the request.
     * @return - this requester
     */
    public final BaseRequester<U, V> setBuilder(final RequestBuilder builder) {
        this.builder = builder;
        return this;
    }

    /**
     * Delivers the error to the callback - using the handler if provided, otherwise through the
     * configs.
     *
     * @param error - The error to deliver.
     */
    public final void deliverError(final RequestError error) {
        // Delivers an error
        dispatch(new Task() {
            @Override
            public final void execute() {
                // The callback field is read when the task runs, not when it is queued. If it is
                // still null then, this throws on the delivering thread.
                callback.onRequestError(error);
            }
        });
    }

    /**
     * Passes the raw response on to handleRaw().
     *
     * @param raw The raw processed data.
     */
    public final void deliverRaw(final U raw) {
        // Delivers a raw handle event to the proper processing stage
        dispatch(new Task() {
            @Override
            public final void execute() {
                handleRaw(raw);
            }
        });
    }

    /**
     * Passes the result on to handleResult().
     *
     * @param result The processed result.
     */
    public final void deliverResult(final V result) {
        // Delivers a result to the proper processing stage
        dispatch(new Task() {
            @Override
            public final void execute() {
                handleResult(result);
            }
        });
    }

    /**
     * Validates that the incoming callback is supported by this specific requester type.
     *
     * @return True if the callback supports the valid types, false otherwise.
     */
    public final boolean isCallbackSupported() {
        boolean isSupported = false;
        // A null callback is always reported as unsupported.
        if (callback != null) {
            for(final Class<? extends Callback> callbackClass : callbackTypes) {
                // Subclasses and implementations of a listed type also match.
                if (callbackClass.isAssignableFrom(callback.getClass())) {
                    isSupported = true;
                    break;
                }
            }
        }
        return isSupported;
    }

    /**
     * Handles the passing of the task to the relevant execution service.
     *
     * @param runnable The task to pass for later execution.
     */
    private void dispatch(final Task runnable) {
        // A set handler always takes precedence over the configs' task runner.
        if (handler != null) {
            handler.post(runnable);
        } else {
            Fyber.getConfigs().runTask(runnable);
        }
    }

    // ABSTRACT METHODS -----------------------------------------------------------------------------

    /**
     * Handles the passed in final response of type V.
     *
     * @param result - The final response (of type V).
     */
    protected abstract void handleResult(final V result);

    /**
     * Handles the passed in raw response of type U.
     *
     * @param response - The raw response (of type U).
     */
    protected abstract void handleRaw(final U response);
}
