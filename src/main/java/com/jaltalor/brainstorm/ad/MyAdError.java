/*
 * Error code and message passed to ad callbacks, with shared instances for common failures. Codes
 * are not unique: Error_Timeout and Error_NoFill both use 1, and Error_Internal and
 * Error_AdidError both use 2. Only the message or the instance tells them apart.
 */
package com.jaltalor.brainstorm.ad;

public class MyAdError {

    public static MyAdError Error_UnitDisabled = new MyAdError(0, "unit disabled");

    public static MyAdError Error_Timeout = new MyAdError(1, "load timeout");

    public static MyAdError Error_NoFill = new MyAdError(1, "no fill");

    public static MyAdError Error_Internal = new MyAdError(2, "internal error");

    public static MyAdError Error_AdidError = new MyAdError(2, "ad id error");

    public static MyAdError Error_NotInitialized = new MyAdError(3, "not initialized");

    public static MyAdError Error_NotImpl = new MyAdError(4, "not implemented");

    public int errCode;

    public String message;

    public MyAdError(int errCode, String message) {
        this.errCode = errCode;
        this.message = message;
    }
}
