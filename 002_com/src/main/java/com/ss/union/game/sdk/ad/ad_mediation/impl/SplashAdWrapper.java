/*
 * Wraps a CSJSplashAd for callers. Showing is moved to the main thread and needs both an ad and a
 * container. Setting a callback installs a listener on the ad that logs each event and posts it to
 * the main thread. Price and extra info are read from the ad, and destroy releases its mediation
 * manager.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdUtil;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

import java.util.Map;

/**
 * Splash ad over a CSJSplashAd. Its events reach the callback on the main thread.
 */
public class SplashAdWrapper implements LGMediationAdSplashAd {
    public final CSJSplashAd splashAd;
    /**
     * Kept alongside the ad; none of the wrapper's methods read it.
     */
    public final LGMediationAdSplashAdDTO adDto;

    public SplashAdWrapper(CSJSplashAd splashAd, LGMediationAdSplashAdDTO adDto) {
        this.splashAd = splashAd;
        this.adDto = adDto;
    }

    @Override
    public void showSplashAd(final ViewGroup container) {
        // Off the main thread the call reposts itself and returns at once, so the view is always
        // added on the main thread, after this call has returned.
        if (!MainThreadExecutor.isMainThread()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showSplashAd(container);
                }
            });
            return;
        }
        if (splashAd == null || container == null) {
            AdLogger.log("show SplashAd: no ad or container");
            return;
        }
        splashAd.showSplashView(container);
    }

    @Override
    public void setInteractionCallback(final InteractionCallback callback) {
        // With a null callback no listener is set, so whatever listener the ad already had stays
        // in place.
        if (splashAd == null || callback == null) {
            return;
        }
        splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                AdLogger.log("splash show");
                // Posting means the caller's callback runs on the main thread after the SDK
                // listener returns, even when the SDK fires on another thread.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSplashAdShow();
                    }
                });
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                AdLogger.log("splash click");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSplashAdClick();
                    }
                });
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, final int closeType) {
                AdLogger.log("splash close " + closeType);
                // The close type is passed to the callback exactly as the SDK reported it.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSplashAdClose(closeType);
                    }
                });
            }
        });
    }

    @Override
    public String getEcpm() {
        // Returns "" without an ad; otherwise the shown price as JSON text, built by AdUtil.
        return splashAd == null ? "" : AdUtil.convertEcpmInfoToString(splashAd.getMediationManager().getShowEcpm());
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return splashAd == null ? null : splashAd.getMediaExtraInfo();
    }

    @Override
    public void destroy() {
        if (splashAd != null) {
            splashAd.getMediationManager().destroy();
        }
    }
}
