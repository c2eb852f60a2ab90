/*
 * Wraps a KS splash-screen ad and relays its events to the client-bidding splash callbacks.
 * loadInThread requests one ad for the request's slot id, and the load listener either stores the
 * result in ksSplashAd and reports it loaded, or reports a load failure. getECPM, isReadyStatus,
 * the bid result and the ViewGroup show all read that field and fall back to neutral values or do
 * nothing while it is null, so they depend on a successful load first. Showing asks the stored ad
 * for its view, wires its interaction events to the base class and fills the given container with
 * that view.
 */
package com.ss.union.game.sdk.ad.ks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBSplashAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBSplashAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.Map;

public class KsSplashAd extends ICBSplashAd {
    /**
     * Read by every log line and parsed as a long to build the scene.
     */
    public String adSlotId;
    public CBSplashAdRequestBean requestBean;
    /**
     * Null until onSplashScreenAdLoad fires and again after onDestroy; each method that uses it
     * checks for null first.
     */
    public KsSplashScreenAd ksSplashAd;

    @Override
    public void loadInThread(Context context, CBSplashAdRequestBean requestBean) {
        // The slot id is stored before the early return below, so the failure log already carries
        // it.
        this.adSlotId = requestBean.ritId;
        this.requestBean = requestBean;
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // Without a load manager nothing is requested and the load fails at once.
        if (loadManager == null){
            logMessage("loadInThread error loadManager is null");
            notifyAdLoadFailed(this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "KS not init");
            return;
        }

        logMessage("start load");
        KsScene scene = null;
        try {
            // parseLong throws NumberFormatException for an empty or non-numeric slot id. That
            // exception lands in the catch below and fails the load.
            scene = new KsScene.Builder(Long.parseLong(adSlotId)).build();
            // The outcome comes back through this listener rather than as a return value, so
            // loadInThread itself yields no result.
            loadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    logFromAd(KsSplashAd.this, "onError, code = " + code + ", message = " + msg);
                    // The SDK's own code and message are forwarded unchanged as the load failure.
                    notifyAdLoadFailed(KsSplashAd.this, code, msg);
                }

                @Override
                public void onRequestResult(int adNumber) {
                    // Only logs; success is reported by onSplashScreenAdLoad instead.
                    logFromAd(KsSplashAd.this, "onRequestResult, result = " + adNumber);
                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                    logFromAd(KsSplashAd.this, "onSplashScreenAdLoad");
                    // The ad is stored before notifyAdLoaded, so code reacting to the load already
                    // sees a non-null ksSplashAd for eCPM and readiness.
                    setSplashAd(KsSplashAd.this, splashScreenAd);
                    notifyAdLoaded(KsSplashAd.this);
                }
            });
        } catch (Exception e) {
            logException("load exception", e);
            // The exception's toString is appended to the generic load-error message.
            notifyAdLoadFailed(this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + e);
        }
    }

    @Override
    public double getECPM() {
        // Stays 0 without an ad; a negative SDK value is clamped on return, so -1 reports 0 while
        // 12.5 passes through.
        double ecpm = 0d;
        if (ksSplashAd != null) {
            ecpm = ksSplashAd.getECPM();
        }
        logMessage("getECPM = " + ecpm);
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public boolean isReadyStatus() {
        // False until an ad is loaded; after that the SDK's isAdEnable decides.
        boolean ready = false;
        if (ksSplashAd != null) {
            ready = ksSplashAd.isAdEnable();
        }
        logMessage("isReady = " + ready);
        return ready;
    }

    @Override
    public void onDestroy() {
        logMessage("onDestroy");
        // Only drops the reference; afterwards getECPM returns 0, isReadyStatus returns false and
        // bid results are just logged.
        ksSplashAd = null;
    }

    @Override
    public void onPause() {
        logMessage("onPause");
    }

    @Override
    public void onResume() {
        logMessage("onResume");
    }

    @Override
    public void receiveBidResultInUIThread(boolean win, double price, int lossReason, Map<String, Object> extra) {
        logMessage("receiveBidResult = " + win);
        if(ksSplashAd != null) {
            // A win sends the BidUtils value derived from the slot id and this ad's clamped eCPM;
            // a loss sends BidUtils' mappings of the loss reason and of the reported price.
            if (win) {
                // 设置竞胜方的价格
                ksSplashAd.setBidEcpm(BidUtils.getBidEcpm(adSlotId, getECPM()));
            } else {
                // 竞价失败的上报回调
                ksSplashAd.reportAdExposureFailed(BidUtils.getLoseReason(lossReason),
                        BidUtils.getExposureFailedReason(adSlotId, price));
            }
        } else {
            logMessage("receiveBidResultInUIThread ksSplashVideoAd is null");
        }
    }

    @Override
    public void showInUIThread(Activity activity) {

    }

    @Override
    public void showInUIThread(ViewGroup viewGroup) {
        // Without a loaded ad nothing is added and no callback fires.
        if (ksSplashAd == null) return;
        logMessage("showInUIThread");
        // The view is built from the container's context, so viewGroup must be non-null.
        View view = ksSplashAd.getView(viewGroup.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                logFromAd(KsSplashAd.this, "onAdClicked");
                notifyAdClick(KsSplashAd.this);
            }

            @Override
            public void onAdShowError(int code, String msg) {
                logFromAd(KsSplashAd.this, "onAdShowError, code = " + code + ", message = " + msg);
                // Show errors reach the base class through callAdLoadFailed, via
                // notifyAdShowError.
                notifyAdShowError(KsSplashAd.this, code, msg);
            }

            @Override
            public void onAdShowStart() {
                logFromAd(KsSplashAd.this, "onAdShowStart");
                notifyAdShow(KsSplashAd.this);
            }

            @Override
            public void onAdShowEnd() {
                logFromAd(KsSplashAd.this, "onAdShowEnd");
                // The end of the splash is reported as a dismiss.
                notifyAdDismiss(KsSplashAd.this);
            }

            // The three download-tip dialog events are only logged and reach no callback.
            @Override
            public void onDownloadTipsDialogShow() {
                logFromAd(KsSplashAd.this, "onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                logFromAd(KsSplashAd.this, "onDownloadTipsDialogDismiss");
            }

            @Override
            public void onDownloadTipsDialogCancel() {
                logFromAd(KsSplashAd.this, "onDownloadTipsDialogCancel");
            }

            @Override
            public void onSkippedAd() {
                logFromAd(KsSplashAd.this, "onSkippedAd");
                notifySkippedVideo(KsSplashAd.this);
            }
        });

        // A null view leaves the container untouched and reports nothing.
        if (view != null) {
            ViewParent viewParent = view.getParent();
            // A View can have only one parent, and addView throws IllegalStateException for a
            // child that already has one, so the view is detached first.
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
            // MATCH_PARENT in both directions makes the splash fill the container.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            viewGroup.addView(view);

        }
    }

    private void logMessage(String msg) {
        Logger.log("KSSplashAd", adSlotId, msg);
    }

    private void logException(String msg, Throwable t) {
        Logger.logError("KSSplashAd", adSlotId, msg, t);
    }

    /**
     * Lets the static listener helpers write the loaded ad into the instance field; it returns the
     * same object it was given.
     */
    private static KsSplashScreenAd setSplashAd(KsSplashAd ad, KsSplashScreenAd splashAd) {
        ad.ksSplashAd = splashAd;
        return splashAd;
    }

    /**
     * Each static helper below forwards one event to a base-class callback and performs no checks
     * of its own.
     */
    private static void notifyAdLoaded(KsSplashAd ad) {
        ad.callAdLoaded();
    }

    private static void notifyAdLoadFailed(KsSplashAd ad, int code, String msg) {
        ad.callAdLoadFailed(code, msg);
    }

    private static void notifyAdClick(KsSplashAd ad) {
        ad.callSplashAdClick();
    }

    private static void notifyAdShowError(KsSplashAd ad, int code, String message) {
        ad.callAdLoadFailed(code, message);
    }

    private static void notifyAdShow(KsSplashAd ad) {
        ad.callSplashAdShow();
    }

    private static void notifyAdDismiss(KsSplashAd ad) {
        ad.callSplashAdDismiss();
    }

    private static void notifySkippedVideo(KsSplashAd ad) {
        ad.callSkippedVideo();
    }

    private static void logFromAd(KsSplashAd ad, String logStr) {
        ad.logMessage(logStr);
    }
}
