/*
 * Reads app metadata through the context held by GlobalApplicationUtils, and hardware facts from
 * Build, sysfs and ActivityManager. That init must run first, because most methods use the stored
 * context without a null check. Package lookups fall back to empty or zero values instead of
 * throwing.
 */
package com.ss.union.game.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Facts about the device and the app.
 */
public final class DeviceUtils {

    private static Context ctx() {
        return GlobalApplicationUtils.getContext();
    }

    /**
     * Returns null when the lookup fails, which the version getters turn into 0 or an empty
     * string.
     */
    private static PackageInfo packageInfo() {
        try {
            return ctx().getPackageManager().getPackageInfo(ctx().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName() {
        try {
            return String.valueOf(ctx().getApplicationInfo().loadLabel(ctx().getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppPackageName() {
        return ctx() == null ? "" : ctx().getPackageName();
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getOsApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The highest cpuinfo_max_freq of all cores, in kHz; 0 when it cannot be read.
     */
    public static int getCPUMaxFreqKHz() {
        int max = 0;
        // Reads one file per core index. A core whose file is missing, unreadable or not a number
        // is skipped, so one offline core does not zero the result.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"))) {
                max = Math.max(max, Integer.parseInt(reader.readLine().trim()));
            } catch (Exception ignore) {
            }
        }
        return max;
    }

    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Total RAM in bytes, as reported by the platform.
        return info.totalMem;
    }
}
