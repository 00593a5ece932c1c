package com.brinotia.itfcmlib;

import com.brinotia.itfcmlib.utils.PushLogger;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * description：Http的日志打印
 */
final class HttpLogger implements HttpLoggingInterceptor.Logger {

    /**
     * Sends okhttp log lines to PushLogger so they follow the same output path as the library's own
     * logs.
     */
    @Override
    public void log(String message) {
        PushLogger.log(message);
    }
}
