/*
 * Shows short toasts from any thread by posting to the main thread with the stored application
 * context. Null or empty messages are dropped before anything is queued.
 */
package com.ss.union.game.sdk.common.util;

import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void toast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalApplicationUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
