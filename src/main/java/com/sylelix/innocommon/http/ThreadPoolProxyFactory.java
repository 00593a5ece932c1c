/*
 * Hands out one shared fixed-size pool for ordinary background work, created on first request.
 */
package com.sylelix.innocommon.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolProxyFactory {

    private static ExecutorService normalThreadPoolProxy;

    public static synchronized ExecutorService getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            // Three threads named Normal-1 to Normal-3; more tasks than that wait in the pool's
            // queue.
            normalThreadPoolProxy = Executors.newFixedThreadPool(3, new CustomThreadFactory("Normal"));
        }
        return normalThreadPoolProxy;
    }
}
