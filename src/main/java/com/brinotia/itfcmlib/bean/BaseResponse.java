/*
 * Generic gateway reply that carries a status code, a message and a typed data payload, all
 * exposed through getters only.
 */
package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

/**
 * Gateway answer: code 0 means success.
 */
public class BaseResponse<T> implements Serializable {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
