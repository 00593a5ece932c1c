/*
 * Holds the guid string read from a gateway reply's data.
 */
package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

public class Guid implements Serializable {

    private String guid;

    public String getGuid() {
        return guid;
    }
}
