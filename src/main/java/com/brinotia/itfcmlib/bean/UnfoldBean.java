package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

/**
 * Expanded notification content: type 1 big text, 2 big picture (content is the image URL).
 */
public class UnfoldBean implements Serializable {

    /**
     * There are no setters, so the type and content come only from deserialization.
     */
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
