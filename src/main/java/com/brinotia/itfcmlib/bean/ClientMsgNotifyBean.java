/*
 * Serializable wrapper around one NotifyDataBean; the receivers build one per status report and
 * pass it to ITApi.clientMsgNotify.
 */
package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

public class ClientMsgNotifyBean implements Serializable {

    private NotifyDataBean notify_data;

    public NotifyDataBean getNotify_data() {
        return notify_data;
    }

    public void setNotify_data(NotifyDataBean notify_data) {
        this.notify_data = notify_data;
    }


}
