package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

/**
 * Message ids that reached one stage (the report type code).
 */
public class IdTypesBean implements Serializable {

    /**
     * There are no getters; callers set both fields before the bean is sent.
     */
    private String[] msg_ids;
    private int type;

    public void setMsg_ids(String[] msg_ids) {
        this.msg_ids = msg_ids;
    }

    public void setType(int type) {
        this.type = type;
    }
}
