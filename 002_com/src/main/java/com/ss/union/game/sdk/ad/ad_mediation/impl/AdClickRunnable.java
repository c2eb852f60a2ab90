/*
 * Forwards an express-render click to the adapter's NativeCallback; ExpressRenderAdapter posts it
 * through MainThreadExecutor.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class AdClickRunnable implements Runnable {
    private final ExpressRenderAdapter adapter;

    public AdClickRunnable(ExpressRenderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.callback.onAdClicked();
    }
}
