/*
 * Forwards an express-render show to the adapter's NativeCallback; ExpressRenderAdapter posts it
 * through MainThreadExecutor.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class AdShowRunnable implements Runnable {
    private final ExpressRenderAdapter adapter;

    public AdShowRunnable(ExpressRenderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.callback.onAdShow();
    }
}
