/*
 * Copies the msg_id, title, body, unfold and style entries out of a string map into fields exposed
 * through getters; style is the only field converted, from text to an int.
 */
package com.brinotia.itfcmlib.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A push message built from the FCM data payload.
 */
public class ITMessage implements Serializable {

    private String msg_id;
    private String title;
    private String body;
    private int style;
    private String unfold;

    public ITMessage(Map<String, String> data) {
        this.msg_id = data.get("msg_id");
        this.title = data.get("title");
        this.body = data.get("body");
        this.unfold = data.get("unfold");
        // Integer.parseInt throws NumberFormatException for a null or non-numeric value, so a
        // missing style key or a value such as "abc" gives style 0, while "2" gives 2.
        try {
            this.style = Integer.parseInt(data.get("style"));
        } catch (NumberFormatException e) {
            this.style = 0;
        }
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getStyle() {
        return style;
    }

    public String getUnfold() {
        return unfold;
    }
}
