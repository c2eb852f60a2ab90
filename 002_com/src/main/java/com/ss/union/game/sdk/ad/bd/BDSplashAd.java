/*
 * Loads a Baidu SplashAd for client bidding and shows it inside a caller-supplied container.
 * Loading builds the ad with a SplashAdListener that reports only the load result.
 * showInUIThread(ViewGroup) then replaces that listener with a SplashInteractionListener covering
 * presentation, click, dismissal, skip, caching and landing-page close, and then shows the ad. The
 * Activity overload does nothing, so callers must use the container form. onDestroy clears the ad,
 * which makes the eCPM 0, readiness false and later show calls no-ops.
 */
package com.ss.union.game.sdk.ad.bd;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashAdListener;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBSplashAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBSplashAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.Map;

/**
 * 百度开屏广告类
 */
public class BDSplashAd extends ICBSplashAd {

    public SplashAd splashAd;
    public String ritId;

    @Override
    public void loadInThread(Context context, CBSplashAdRequestBean adRequestBean) {
        // ritId is stored first so every log line from the load listener carries it.
        ritId = adRequestBean.ritId;
        log("start load");
        splashAd = new SplashAd(context, ritId, new SplashAdListener() {
            @Override
            public void onADLoaded() {
                log("onADLoaded");
                callAdLoaded();
            }

            @Override
            public void onAdFailed(String reason) {
                log("onAdFailed, message = " + reason);
                // Both load paths report failures with CBAdErrorCode.LOAD_ERROR's code and Baidu's
                // reason text.
                callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, reason);
            }
        });
        splashAd.load();
    }

    @Override
    public double getECPM() {
        double ecpm = 0.0;
        if (splashAd != null) {
            try {
                ecpm = Double.parseDouble(splashAd.getECPMLevel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        log("getECPM = " + ecpm);
        // "-1" or an unparsable level both end at 0.
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public boolean isReadyStatus() {
        boolean isReady = splashAd != null && splashAd.isReady();
        log("isReady = " + isReady);
        return isReady;
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        splashAd = null;
    }

    @Override
    public void showInUIThread(Activity activity) {

    }

    @Override
    public void showInUIThread(ViewGroup container) {
        // A null ad is skipped silently here, with no log and no failure event.
        if (splashAd != null) {
            // The replacement listener repeats the load callbacks, so a load result delivered
            // after show still reaches callAdLoaded or callAdLoadFailed.
            splashAd.setListener(new SplashInteractionListener() {
                @Override
                public void onADLoaded() {
                    log("onADLoaded");
                    callAdLoaded();
                }

                @Override
                public void onAdFailed(String reason) {
                    log("onAdFailed, message = " + reason);
                    callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, reason);
                }

                @Override
                public void onAdPresent() {
                    log("onAdPresent");
                    // The show event is raised on presentation; onAdExposed below only logs.
                    callSplashAdShow();
                }

                @Override
                public void onAdClick() {
                    log("onAdClick");
                    callSplashAdClick();
                }

                @Override
                public void onAdDismissed() {
                    log("onAdDismissed");
                    callSplashAdDismiss();
                }

                @Override
                public void onAdSkip() {
                    log("onAdSkip");
                    callSkippedVideo();
                }

                @Override
                public void onAdCacheFailed() {
                    log("onAdCacheFailed");
                    // A cache failure is reported as a load failure, using LOAD_ERROR's own
                    // message because Baidu supplies none.
                    callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg);
                }

                @Override
                public void onAdCacheSuccess() {
                    log("onAdCacheSuccess");
                    callAdVideoCache();
                }

                @Override
                public void onAdExposed() {
                    log("onAdExposed");
                }

                @Override
                public void onLpClosed() {
                    // 落地页关闭后关闭开屏
                    log("onLpClosed");
                    // Both closing the landing page and normal dismissal raise
                    // callSplashAdDismiss, so the base class may receive it more than once.
                    callSplashAdDismiss();
                }
            });
            splashAd.show(container);
        }

    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double secondPrice, int reason, Map<String, Object> biddingResults) {
        log("receiveBidResult = " + isWin);
        if (splashAd != null) {
            if (isWin) {
                // A win sends the price computed by BDBiddingResultUtils to setBidFloor, as
                // BDRewardAd does.
                splashAd.setBidFloor(BDBiddingResultUtils.getWinECpm(ritId, getECPM()));
            } else {
                splashAd.biddingFail(BDBiddingResultUtils.getFailReason(reason));
            }
        } else {
            log("receiveBidResultInUIThread bdSplashVideoAd is null");
        }
    }

    private void log(String msg) {
        BDLogger.log("BDSplashAd", ritId, msg);
    }
}
