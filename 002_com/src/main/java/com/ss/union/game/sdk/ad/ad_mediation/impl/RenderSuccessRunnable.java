/*
 * Stores the rendered width and height on the outer MediationNativeAd, where attachAdView sizes
 * the container from them, then reports the stored size to the NativeCallback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class RenderSuccessRunnable implements Runnable {
    private final ExpressRenderAdapter adapter;
    private final float width;
    private final float height;

    public RenderSuccessRunnable(ExpressRenderAdapter adapter, float width, float height) {
        this.adapter = adapter;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // Stored before the callback runs, so a show triggered from onRenderSuccess already sees
        // the new size.
        MediationNativeAd.setWidth(adapter.outer, width);
        MediationNativeAd.setHeight(adapter.outer, height);
        adapter.callback.onRenderSuccess(MediationNativeAd.getWidth(adapter.outer), MediationNativeAd.getHeight(adapter.outer));
    }
}
