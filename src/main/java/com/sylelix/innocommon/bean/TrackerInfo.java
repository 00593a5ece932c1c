/*
 * Holds one tracking event as string fields filled through the nested builder, plus action_seq and
 * session_id set afterwards. toJsonObject turns it into the JSON object that is sent, adding the
 * previous page read from shared state at the moment of the call.
 */
package com.sylelix.innocommon.bean;

import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.constant.Constant.ConstantKey;
import com.sylelix.innocommon.utils.Tools;

import org.json.JSONObject;

import java.util.Map;

/**
 * One event; toJsonObject writes each field that is set under its ConstantKey key, then the extra
 * map, whose keys win.
 */
public class TrackerInfo {

    private String type;
    private String ts;
    private String page;
    private String page_depth;
    private String is_fragment_page;
    private String fragment_page;
    private String page_seq;
    private String duration;
    private String category;
    private String page_action;
    private String filter;
    private String action_seq;
    private String session_id;
    /**
     * Extra key and value pairs written after the fixed fields; the map is kept by reference, not
     * copied.
     */
    private Map<String, String> extraMap;

    /**
     * The builder has no setter for this field, so it is set on the built object.
     */
    public void setAction_seq(String action_seq) {
        this.action_seq = action_seq;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getType() {
        return type;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Each call builds a new JSONObject, so later setter calls show up the next time it is called.
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            // put drops a key whose value is null, so unset fields are left out
            obj.put(ConstantKey.EVENT, type);
            obj.put(ConstantKey.TS, ts);
            obj.put(ConstantKey.PAGE, page);
            obj.put(ConstantKey.PAGE_DEPTH, page_depth);
            obj.put(ConstantKey.IS_FRAGMENT_PAGE, is_fragment_page);
            obj.put(ConstantKey.FRAGMENT_PAGE, fragment_page);
            obj.put(ConstantKey.PAGE_SEQ, page_seq);
            obj.put(ConstantKey.DURATION, duration);
            obj.put(ConstantKey.CATEGORY, category);
            obj.put(ConstantKey.PAGE_ACTION, page_action);
            // The filter value goes under the literal key "@_filter", not a ConstantKey constant.
            obj.put("@_filter", filter);
            obj.put(ConstantKey.ACTION_SEQ, action_seq);
            obj.put(ConstantKey.SESSION_ID, session_id);
            // Constant.prvePage is read at serialization time, so the previous page is whatever it
            // holds when this runs, not when the event was built.
            obj.put(ConstantKey.PRE_PAGE, Constant.prvePage);
            // Extra entries are put last, so an extra key equal to ConstantKey.PAGE replaces the
            // page value.
            if (extraMap != null) {
                for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                    obj.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            // An exception from put, such as a null key in extraMap, stops the remaining puts; the
            // partly filled object is still returned.
            Tools.e(e);
        }
        return obj;
    }

    /**
     * Every setter writes into the one TrackerInfo the builder owns and returns the builder for
     * chaining.
     */
    public static class Bulder {
        private TrackerInfo info = new TrackerInfo();

        public Bulder setType(String type) {
            info.type = type;
            return this;
        }

        public Bulder setTs(String ts) {
            info.ts = ts;
            return this;
        }

        public Bulder setPage(String page) {
            info.page = page;
            return this;
        }

        public Bulder setPage_depth(String page_depth) {
            info.page_depth = page_depth;
            return this;
        }

        public Bulder setIs_fragment_page(String is_fragment_page) {
            info.is_fragment_page = is_fragment_page;
            return this;
        }

        public Bulder setFragment_page(String fragment_page) {
            info.fragment_page = fragment_page;
            return this;
        }

        public Bulder setPage_seq(String page_seq) {
            info.page_seq = page_seq;
            return this;
        }

        public Bulder setDuration(String duration) {
            info.duration = duration;
            return this;
        }

        public Bulder setExtraMap(Map<String, String> extraMap) {
            info.extraMap = extraMap;
            return this;
        }

        public Bulder setCategory(String category) {
            info.category = category;
            return this;
        }

        public Bulder setPage_action(String page_action) {
            info.page_action = page_action;
            return this;
        }

        public Bulder setFilter(String filter) {
            info.filter = filter;
            return this;
        }

        /**
         * Returns the same instance the setters filled; setters called after this still change the
         * returned object.
         */
        public TrackerInfo bulid() {
            return info;
        }
    }
}
