package com.torbedor.app.shortvideo.android.internal.instrumentation;

import android.app.Activity;
import android.app.Instrumentation;

/**
 * Wraps the original Instrumentation. Only callActivityOnDestroy is forwarded to mBase.
 */
public class EvilInstrumentation extends Instrumentation {

    public static final String TAG = "EvilInstrumentation";

    public Instrumentation mBase;

    public EvilInstrumentation(Instrumentation base) {
        mBase = base;
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {

        // Any Throwable from the original destroy path is swallowed here and never reaches the
        // caller.
        try {
            mBase.callActivityOnDestroy(activity);
        } catch (Throwable e) {

        }

    }
}
