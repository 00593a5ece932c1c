package com.fyber.requesters.core;

import android.util.SparseArray;

/**
 * Holds the registered request processors.
 * Will pull the processors from the SparseArray according to the type required by the builder
 */
public final class ProcessorRegistry {
    private final SparseArray<RequestProcessor> processors;

    public ProcessorRegistry() {
        // The initial capacity of 10 leaves room beyond the seven registered keys.
        processors = new SparseArray<>(10);
        //add the impl per key
        processors.put(0, new AppIdProcessor());
        processors.put(1, new TimestampProcessor());
        processors.put(2, new SignatureProcessor());
        processors.put(3, new DeviceInfoProcessor());
        processors.put(4, new LocaleProcessor());
        processors.put(5, new ExtraParamsProcessor());
        processors.put(6, new ImpressionProcessor());
    }

    /**
     * Types run in the order listed in the builder, and a repeated type runs again.
     */
    public final void processRequest(final RequestBuilder builder, final RequestData query) {
        if (builder.types != null) {
            //cycle all needed processors according to the list of types in builder
            for (final int type : builder.types) {
                // A type with no registered processor gets null from the SparseArray and throws
                // here.
                processors.get(type).process(builder, query);
            }
        }
    }
}
