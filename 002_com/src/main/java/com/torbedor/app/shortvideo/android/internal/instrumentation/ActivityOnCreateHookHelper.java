package com.torbedor.app.shortvideo.android.internal.instrumentation;

import android.app.Instrumentation;

import com.torbedor.app.shortvideo.android.RefInvoke;

public class ActivityOnCreateHookHelper {

    public static boolean working;

    public static void realWork() {
        try {
            // Reads the process-wide ActivityThread and replaces its mInstrumentation with a
            // wrapper around the original, so framework calls reach EvilInstrumentation.
            Object currentActivityThread = RefInvoke.invokeStaticMethod("android.app.ActivityThread", "currentActivityThread");
            Object mInstrumentation = RefInvoke.getFieldObject(currentActivityThread, "mInstrumentation");
            Instrumentation instrumentationOrg = (Instrumentation) mInstrumentation;
            Instrumentation instrumentation = new EvilInstrumentation(instrumentationOrg);
            RefInvoke.setFieldObject(currentActivityThread, "mInstrumentation", instrumentation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void work() {
        try {
            // The wrapper is installed at most once. realWork catches its own exceptions, so
            // working becomes true even when the swap failed, and no retry follows.
            if (working) {
                return;
            }
            realWork();
            working = true;
        } catch (Exception e) {
        }
    }
}
