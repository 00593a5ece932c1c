/*
 * Thread factory that names threads by a fixed prefix and a running number; each factory keeps its
 * own counter.
 */
package com.sylelix.innocommon.http;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool threads "name-1", "name-2", ...
 */
public class CustomThreadFactory implements ThreadFactory {

    private final String name;
    /**
     * incrementAndGet makes the first thread number 1 and keeps numbers distinct when threads are
     * created at the same time.
     */
    private final AtomicInteger count = new AtomicInteger();

    public CustomThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + count.incrementAndGet());
    }
}
