/*
 * Answers process questions: whether this process is the main one, and whether the app is in the
 * foreground.
 */
package com.ss.union.game.sdk.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public final class ProcessUtils {

    /**
     * True when this process's name is the package name.
     */
    public static boolean isMainProcess(Context context) {
        String name = Application.getProcessName();
        // A null process name is treated as the main process.
        return name == null || name.equals(context.getPackageName());
    }

    public static boolean appIsForeground() {
        if (ActivityUtils.isForeground()) {
            return true;
        }
        // When ActivityUtils counts no started activity, the process importance from
        // ActivityManager decides instead.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
