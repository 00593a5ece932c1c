/*
 * Stand-in for the Fyber SDK's collection checks (com.fyber.utils.CollectionUtils).
 */
package com.fyber.utils;

import java.util.Map;

public final class CollectionUtils {

    public static boolean nullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean notNullNorEmpty(Map<?, ?> map) {
        return !nullOrEmpty(map);
    }
}
