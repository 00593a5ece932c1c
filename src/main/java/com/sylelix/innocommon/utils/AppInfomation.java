package com.sylelix.innocommon.utils;

import com.sylelix.innocommon.bean.DeviceInfo;

/**
 * A static holder only; every reader must allow deviceInfo to be null.
 */
public class AppInfomation {

    /**
     * The device record shared by the tracker; null until startInno or setOpenId makes it.
     */
    public static DeviceInfo deviceInfo;
}
