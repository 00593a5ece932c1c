/*
 * Stand-in for the Fyber SDK's string checks (com.fyber.utils.StringUtils).
 */
package com.fyber.utils;

public final class StringUtils {

    public static boolean nullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static boolean notNullNorEmpty(String string) {
        return !nullOrEmpty(string);
    }
}
