/*
 * Wraps one interstitial ad from the com.kwad ad SDK as a client-bidding interstitial.
 * loadInThread casts its bean and hands off to loadAd, which asks the SDK's load manager for ads
 * for the numeric ritId and keeps only the first result in ksInterstitialAd. That field is the
 * state every other method checks: isReadyStatus reports whether it is set,
 * showInUIThread(Activity) attaches a listener and displays it, getECPM reads its price, and
 * receiveBidResultInUIThread reports the auction outcome to it. A load must therefore succeed
 * before show, price or bid calls do more than log, and onDestroy clears the field so the ad reads
 * as not ready again.
 */
package com.ss.union.game.sdk.ad.ks;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBInterstitialAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.List;
import java.util.Map;

/**
 * @description 快手插屏
 */
public class KsInterstitialAdView extends ICBInterstitialAd {

    /**
     * Copied from the request bean in loadAd, parsed as a long to build the scene, and attached to
     * every log line and bid report.
     */
    public String ritId;
    /**
     * Null until a load delivers at least one ad, and null again after onDestroy; show, price and
     * bid calls check it first.
     */
    public KsInterstitialAd ksInterstitialAd;

    @Override
    public void loadInThread(Context context, Object bean) {
        // The cast assumes callers pass a CBInterstitialAdRequestBean; any other type throws
        // ClassCastException before loading starts.
        loadAd(context, (CBInterstitialAdRequestBean) bean);
    }

    public void loadAd(Context context, CBInterstitialAdRequestBean cbInterstitialAdRequestBean) {
        ritId = cbInterstitialAdRequestBean.ritId;
        KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
        // Without a load manager nothing is requested and the load fails at once.
        if (mLoadManager != null) {
            log("start load");
            // Long.parseLong throws NumberFormatException when ritId is not a decimal number,
            // before the listener is registered, so neither callAdLoaded nor callAdLoadFailed runs
            // in that case.
            mLoadManager.loadInterstitialAd(new KsScene.Builder(Long.parseLong(ritId)).build(), new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int code, String msg) {
                    log("onError code = " + code + "---message = " + msg);
                    callAdLoadFailed(code, msg);
                }

                @Override
                public void onRequestResult(int adNumber) {
                    log("onRequestResult num = " + adNumber);
                }

                @Override
                public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                    log("onInterstitialAdLoad list.size = " + (list == null ? 0 : list.size()));
                    // A null or empty list is reported as a load failure whose message ends in "no
                    // ad"; when several ads arrive only the first is kept and the rest are
                    // dropped.
                    if (list != null && list.size() > 0) {
                        ksInterstitialAd = list.get(0);
                        callAdLoaded();
                    } else {
                        callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code,CBAdErrorCode.LOAD_ERROR.msg + "no ad");
                    }
                }
            });

        } else {
            log("loadInThread error loadManager is null");
            callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "KS not init");
        }
    }

    @Override
    public boolean isReadyStatus() {
        boolean isReady = ksInterstitialAd != null;
        log("isReady = " + isReady);
        return isReady;
    }

    @Override
    public void showInUIThread(Activity activity) {
        if (ksInterstitialAd != null) {
            log("showInUIThread");
            KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().build();
            // The listener is set just before showing so show, click and close events reach the
            // bidding layer; the play, skip, dismiss and video error callbacks only log.
            ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    callInterstitialAdClicked();
                }

                @Override
                public void onPageDismiss() {
                    log("onPageDismiss");
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    log("onVideoPlayError params1 = " + code + "---params2 = " + extra);
                }

                @Override
                public void onVideoPlayEnd() {
                    log("onVideoComplete");
                }

                @Override
                public void onVideoPlayStart() {
                    log("onVideoPlayStart");
                }

                @Override
                public void onSkippedAd() {
                    log("onSkippedAd");
                }

                @Override
                public void onAdShow() {
                    log("onADShow");
                    callInterstitialAdShow();
                }

                @Override
                public void onAdClosed() {
                    log("onADClose");
                    callInterstitialAdClosed();
                }
            });
            ksInterstitialAd.showInterstitialAd(activity, playConfig);
        } else {
            // Showing before a successful load only logs; no show or failure callback is sent to
            // the bidding layer.
            log("showInUIThread error ksInterstitialAd is null");
        }
    }

    @Override
    public void showInUIThread(ViewGroup container) {

    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        // Dropping the reference makes isReadyStatus false and turns later show, price and bid
        // calls into log-only steps.
        ksInterstitialAd = null;
    }

    @Override
    public double getECPM() {
        double ecpm = 0;
        if (ksInterstitialAd != null) {
            ecpm = ksInterstitialAd.getECPM();
        }
        log("getECPM = " + ecpm);
        // Negative prices from the SDK are clamped, so -1 becomes 0; with no ad loaded the result
        // is also 0.
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double winECPM, int loseReason, Map<String, Object> extraInfo) {
        log("receiveBidResult = " + isWin);
        if (ksInterstitialAd != null) {
            // A win sets the bid price that BidUtils derives from ritId and the clamped eCPM; a
            // loss instead reports the mapped lose reason together with the winning price.
            if (isWin) {
                ksInterstitialAd.setBidEcpm(BidUtils.getBidEcpm(ritId, getECPM()));
            } else {
                ksInterstitialAd.reportAdExposureFailed(BidUtils.getLoseReason(loseReason), BidUtils.getExposureFailedReason(ritId, winECPM));
            }
        } else {
            log("receiveBidResultInUIThread ksInterstitialAd is null");
        }
    }

    private void log(String msg) {
        // Every message carries the fixed tag and the current ritId, which is null before the
        // first load.
        Logger.log("KSInterstitialAd", ritId, msg);
    }

}
