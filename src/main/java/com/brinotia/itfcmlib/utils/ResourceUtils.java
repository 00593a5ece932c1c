/*
 * Resolves a drawable's resource id from its name, searched in the running app's package.
 */
package com.brinotia.itfcmlib.utils;

import android.content.Context;

public class ResourceUtils {

    //按名称获取drawable资源id，没有时为0
    public static int getResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
