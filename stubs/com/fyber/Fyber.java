/*
 * Stand-in for the Fyber SDK's entry point (com.fyber.Fyber): only the configs the request
 * building and delivery code reads. Tasks run on the main looper.
 */
package com.fyber;

import android.os.Handler;
import android.os.Looper;

import com.fyber.config.Configuration;
import com.fyber.requesters.core.ProcessorRegistry;

import java.util.HashMap;
import java.util.Map;

public final class Fyber {

    private static final Configs CONFIGS = new Configs();

    public static Configs getConfigs() {
        return CONFIGS;
    }

    public static final class Configs {
        public final Map<String, Object> extras = new HashMap<>();
        public boolean processingEnabled = true;
        /**
         * The .example domain is reserved and never resolves, so URLs built on this base reach no
         * service.
         */
        private final Configuration configuration = new Configuration("https://service.fyber.example/");
        private final ProcessorRegistry processorRegistry = new ProcessorRegistry();
        private Handler handler;

        public Configuration getConfiguration() {
            return configuration;
        }

        public void runTask(Runnable task) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(task);
        }

        public boolean isProcessingEnabled() {
            return processingEnabled;
        }

        public ProcessorRegistry getProcessorRegistry() {
            return processorRegistry;
        }

        public Object getExtra(String key) {
            return extras.get(key);
        }
    }
}
