package com.sylelix.innocommon.http.callback;

public interface IHttpCallback<T> {

    void success(T t);

    /**
     * The request could not be made or read.
     */
    void fail(T t);

    /**
     * The server answered with a code other than 200.
     */
    void error(T t);
}
