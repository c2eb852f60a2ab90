/*
 * Carries the SDK's render-failure view, message and code so ExpressRenderAdapter can hand them,
 * unchanged, to the NativeCallback via MainThreadExecutor.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.view.View;

public class RenderFailRunnable implements Runnable {
    private final ExpressRenderAdapter adapter;
    private final View view;
    private final String message;
    private final int code;

    public RenderFailRunnable(ExpressRenderAdapter adapter, View view, String message, int code) {
        this.adapter = adapter;
        this.view = view;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run() {
        adapter.callback.onRenderFail(view, message, code);
    }
}
