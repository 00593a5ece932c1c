package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

/**
 * Request body for binding an alias to the device's guid.
 */
public class AliasBean implements Serializable {

    /**
     * No setters, so the body's values are fixed when it is built.
     */
    private int app_id;
    private String guid;
    private String alias;

    public AliasBean(int app_id, String guid, String alias) {
        this.app_id = app_id;
        this.guid = guid;
        this.alias = alias;
    }
}
