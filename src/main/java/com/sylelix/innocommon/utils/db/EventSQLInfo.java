package com.sylelix.innocommon.utils.db;

/**
 * One stored batch of events: its row id and the events array as text.
 */
public class EventSQLInfo {

    private long id;
    private String envent_text;

    /**
     * Both values are stored as given, so the text may be null.
     */
    public EventSQLInfo(long id, String envent_text) {
        this.id = id;
        this.envent_text = envent_text;
    }

    public long getId() {
        return id;
    }

    public String getEnvent_text() {
        return envent_text;
    }
}
