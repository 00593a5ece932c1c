/*
 * Works out which of the app's processes the code is running in by matching the current pid
 * against the system's list of running app processes. The process whose name equals the package
 * name counts as the main one.
 */
package com.zallevia.goldentime.common.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtil {
    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName(context);
        String packageName = context.getPackageName();
        // Android names the default process after the package, so a secondary process such as
        // "pkg:remote" returns false, as does the empty name returned when no match is found.
        return packageName.equals(processName);
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The loop has no break, so the last entry with a matching pid sets the name. If none
        // matches, the empty default is kept.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        LogUtil.d("process name:" + processName);
        return processName;
    }
}
