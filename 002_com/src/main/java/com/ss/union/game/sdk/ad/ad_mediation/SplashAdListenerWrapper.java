/*
 * Forwards splash ad callbacks to the game's listener, substituting one SplashAdWrapper tagged
 * with the request's code id. It records a detection result on error, on load, and on render
 * success. The wrapper is created by whichever of load or render success comes first, and the
 * other reuses it. As a result, the render callback hands back the wrapper built at load, even
 * though render success receives its own ad argument.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService.MediationSplashAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.ad.DetectionReporter;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

public class SplashAdListenerWrapper implements MediationSplashAdListener {
    public final MediationSplashAdListener listener;
    public final LGMediationAdSplashAdDTO dto;
    public SplashAdWrapper splashAdWrapper;

    public SplashAdListenerWrapper(LGMediationAdSplashAdDTO dto, MediationSplashAdListener listener) {
        this.dto = dto;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String msg) {
        if (listener == null) {
            return;
        }
        // A null listener suppresses both the forward and the detection report.
        listener.onError(code, msg);
        DetectionReporter.report(LGDetectionConstant.DetectionType.AD,
                "开屏广告加载成功回调，检测未通过",
                LGDetectionConstant.DetectionState.FAIL);
    }

    @Override
    public void onSplashAdLoad(LGMediationAdSplashAd ad) {
        if (listener == null) {
            return;
        }
        if (splashAdWrapper == null) {
            // dto must be non-null; only its codeID is read.
            splashAdWrapper = new SplashAdWrapper(dto.codeID, ad);
        }
        listener.onSplashAdLoad(splashAdWrapper);
        DetectionReporter.report(LGDetectionConstant.DetectionType.AD,
                "开屏广告加载成功回调，检测未通过",
                LGDetectionConstant.DetectionState.PASS);
    }

    @Override
    public void onSplashRenderSuccess(LGMediationAdSplashAd lgAdSplashAd) {
        if (listener == null) {
            return;
        }
        if (splashAdWrapper == null) {
            // If render success arrives without a prior load, the wrapper is built from the
            // rendered ad instead.
            splashAdWrapper = new SplashAdWrapper(dto.codeID, lgAdSplashAd);
        }
        listener.onSplashRenderSuccess(splashAdWrapper);
        // Render success also records PASS, so a splash that both loads and renders records two
        // PASS results.
        DetectionReporter.report(LGDetectionConstant.DetectionType.AD,
                "开屏广告加载成功回调，检测未通过",
                LGDetectionConstant.DetectionState.PASS);
    }
}
