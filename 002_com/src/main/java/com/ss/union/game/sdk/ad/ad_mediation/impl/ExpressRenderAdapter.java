/*
 * Bridges the mediation SDK's express-render callbacks to the game-facing NativeCallback. Each SDK
 * event is logged, then a small Runnable is posted through MainThreadExecutor so the callback
 * fires there. Show, click and render-fail events also go to AdEventReporter, tagged "native" with
 * the DTO's codeID, or an empty string when MediationNativeAd holds no DTO. The outer ad and the
 * callback are package-visible so those runnables can reach them.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.ss.union.game.sdk.ad.ad_mediation.report.AdEventReporter;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

public class ExpressRenderAdapter implements MediationExpressRenderListener {
    final MediationNativeAd outer;
    final LGMediationAdNativeAd.NativeCallback callback;

    public ExpressRenderAdapter(MediationNativeAd outer, LGMediationAdNativeAd.NativeCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
        AdLogger.log("nativeAd onRenderSuccess ," + "width = " + width + ", hight = " + height);
        MainThreadExecutor.post(new RenderSuccessRunnable(this, width, height));
    }

    @Override
    public void onAdShow() {
        AdLogger.log("nativeAd onAdShow");
        MainThreadExecutor.post(new AdShowRunnable(this));
        AdEventReporter.reportShow(MediationNativeAd.getAdDto(outer) != null ? MediationNativeAd.getAdDto(outer).codeID : "", "native");
    }

    @Override
    public void onAdClick() {
        AdLogger.log("nativeAd onAdClick");
        MainThreadExecutor.post(new AdClickRunnable(this));
        AdEventReporter.reportClick(MediationNativeAd.getAdDto(outer) != null ? MediationNativeAd.getAdDto(outer).codeID : "", "native");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        AdLogger.log("nativeAd onRenderFail");
        MainThreadExecutor.post(new RenderFailRunnable(this, view, msg, code));
        // The report uses a fixed code -99997 and a fixed message rather than the msg and code the
        // SDK passed; those reach only the callback.
        AdEventReporter.reportError(MediationNativeAd.getAdDto(outer) != null ? MediationNativeAd.getAdDto(outer).codeID : "", "native", String.valueOf(-99997), "\u672a\u77e5\u9519\u8bef");
    }
}
