/*
 * Keeps the latest sensitive-data filter config from the collector in memory and refreshes it on a
 * single named background thread at the configured interval. init schedules the fetches, fetch
 * replaces the config map only when the answer parses, and filterString reads the current map to
 * give the content and rules for one event id. Until the first fetch succeeds, every lookup gets
 * two empty strings.
 */
package com.sylelix.innocommon.filter;

import android.util.Pair;

import com.sylelix.innocommon.constant.Constant.ConstantKey;
import com.sylelix.innocommon.http.CustomThreadFactory;
import com.sylelix.innocommon.http.HttpConnection;
import com.sylelix.innocommon.http.HttpService;
import com.sylelix.innocommon.http.callback.IHttpCallback;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.CommonJSONParser;
import com.sylelix.innocommon.utils.ServiceAddress;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The sensitive-info filter config from the collector: for each event id an object holding the
 * content to filter ("@_content") and its matching rules ("@_rules").
 */
public class FilterManager {

    private static final FilterManager instance = new FilterManager();
    /**
     * Created once by the first init and shared by later init calls.
     */
    private static ScheduledExecutorService executor;
    /**
     * The current repeating fetch task; kept so that a new init can cancel it.
     */
    private static ScheduledFuture<?> refresh;

    /**
     * Volatile and replaced whole, never changed in place, so readers on other threads see either
     * the old map or the new one.
     */
    private volatile Map<String, Object> config;

    public static FilterManager getInstance() {
        return instance;
    }

    /**
     * Fetches the config now and again every Option.getRefreshInterval() ms; a failed fetch keeps
     * the last config.
     */
    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(new CustomThreadFactory("FilterConfig"));
        }
        // Cancelling the earlier schedule stops repeated init calls from stacking fetch loops;
        // false lets a fetch already running finish.
        if (refresh != null) {
            refresh.cancel(false);
        }
        // An initial delay of 0 fetches at once; ScheduledExecutorService rejects a refresh
        // interval of zero or less with IllegalArgumentException.
        refresh = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                instance.fetch();
            }
        }, 0, InnoMainImpl.getOption().getRefreshInterval(), TimeUnit.MILLISECONDS);
    }

    private void fetch() {
        // The request runs synchronously on the scheduler thread, so the next run waits until this
        // one ends.
        HttpConnection.getInstanse().getHttpService(ServiceAddress.filterConfig, HttpService.GET, null, null).Syncexcute(new IHttpCallback<String>() {
            @Override
            public void success(String t) {
                Map<String, Object> map = CommonJSONParser.parse(t);
                // An answer that does not parse gives null and leaves the previous config in
                // place; fail and error likewise change nothing.
                if (map != null) {
                    config = map;
                }
            }

            @Override
            public void fail(String t) {
            }

            @Override
            public void error(String t) {
            }
        });
    }

    public Pair<String, String> filterString(String id) {
        // Reads the volatile field once so the null check and the lookup use the same map.
        Map<String, Object> map = config;
        // A missing config, a null id, an unknown id or an entry that is not a map all give the
        // pair ("", "").
        Object filter = map == null || id == null ? null : map.get(id);
        if (filter instanceof Map) {
            Object content = ((Map) filter).get(ConstantKey.DATA_FILTER);
            Object rules = ((Map) filter).get(ConstantKey.DATA_MATCH_RULES);
            // Values are turned into strings with toString, and a missing content or rules value
            // becomes "".
            return new Pair<String, String>(content == null ? "" : content.toString(), rules == null ? "" : rules.toString());
        }
        return new Pair<String, String>("", "");
    }
}
