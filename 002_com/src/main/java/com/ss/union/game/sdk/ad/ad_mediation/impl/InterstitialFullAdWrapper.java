/*
 * Wraps a TTFullScreenVideoAd for callers. The mediation manager is taken from the ad once, at
 * construction, and answers readiness, price and destroy. The callback a caller sets is bound to
 * the ad only when showInterstitialFullAd runs on the main thread, and each SDK event is then
 * posted to the main thread.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdInterstitialFullAd;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdUtil;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

import java.util.Map;

/**
 * Interstitial full-screen ad over a TTFullScreenVideoAd. Like RewardVideoAdImpl, the callback is
 * bound on show and its events reach it on the main thread.
 */
public class InterstitialFullAdWrapper implements LGMediationAdInterstitialFullAd {
    public final TTFullScreenVideoAd fullScreenVideoAd;
    public final LGMediationAdInterstitialFullAdDTO adDto;
    /**
     * Null when constructed without an ad, which makes isReady false, both prices "" and destroy a
     * no-op.
     */
    public MediationRewardManager mediationManager;
    /**
     * Only read at show time, so setting it has no effect until the next show.
     */
    public InteractionCallback interactionCallback;

    public InterstitialFullAdWrapper(TTFullScreenVideoAd ad, LGMediationAdInterstitialFullAdDTO adDto) {
        this.fullScreenVideoAd = ad;
        this.adDto = adDto;
        if (ad != null) {
            mediationManager = ad.getMediationManager();
        }
    }

    @Override
    public void showInterstitialFullAd(final Activity activity) {
        // Off the main thread the call reposts itself and returns, so binding and showing always
        // happen on the main thread, after this call has returned.
        if (!MainThreadExecutor.isMainThread()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showInterstitialFullAd(activity);
                }
            });
            return;
        }
        AdLogger.log("showInterstitialFullAd() start");
        if (fullScreenVideoAd == null) {
            return;
        }
        // The callback is read once here: one set after this point does not reach this show, and
        // with none set this call binds no listener.
        final InteractionCallback callback = interactionCallback;
        if (callback != null) {
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // Events are posted rather than called inline, so the callback runs on the
                    // main thread after the SDK listener returns.
                    post(new Runnable() { @Override public void run() { callback.onInterstitialFullShow(); } });
                }

                @Override
                public void onAdVideoBarClick() {
                    post(new Runnable() { @Override public void run() { callback.onInterstitialFullClick(); } });
                }

                @Override
                public void onAdClose() {
                    post(new Runnable() { @Override public void run() { callback.onInterstitialFullClosed(); } });
                }

                @Override
                public void onVideoComplete() {
                    post(new Runnable() { @Override public void run() { callback.onVideoComplete(); } });
                }

                @Override
                public void onSkippedVideo() {
                    post(new Runnable() { @Override public void run() { callback.onSkippedVideo(); } });
                }
            });
        }
        // Shows even when no callback was set.
        fullScreenVideoAd.showFullScreenVideoAd(activity);
    }

    private static void post(Runnable runnable) {
        MainThreadExecutor.post(runnable);
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        this.interactionCallback = callback;
    }

    @Override
    public boolean isReady() {
        return mediationManager != null && mediationManager.isReady();
    }

    @Override
    public String getEcpm() {
        return mediationManager == null ? "" : AdUtil.convertEcpmInfoToString(mediationManager.getShowEcpm());
    }

    @Override
    public String getBestEcpm() {
        // The best price rather than the shown one, in the same JSON text format, and "" without a
        // manager.
        return mediationManager == null ? "" : AdUtil.convertEcpmInfoToString(mediationManager.getBestEcpm());
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return fullScreenVideoAd == null ? null : fullScreenVideoAd.getMediaExtraInfo();
    }

    @Override
    public void destroy() {
        // Only the mediation manager is released; without one, nothing happens.
        if (mediationManager != null) {
            mediationManager.destroy();
        }
    }
}
