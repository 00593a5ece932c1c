/*
 * Serializable holder for a single UserInfoModel, which can be set in the constructor or through
 * the setter.
 */
package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

public class Info implements Serializable {
    private UserInfoModel info;

    public Info(UserInfoModel info) {
        this.info = info;
    }

    public UserInfoModel getInfo() {
        return info;
    }

    public void setInfo(UserInfoModel info) {
        this.info = info;
    }


}
