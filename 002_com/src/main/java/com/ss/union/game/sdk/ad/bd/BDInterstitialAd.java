/*
 * Wraps a Baidu express interstitial ad as a client-bidding interstitial ad. loadInThread casts
 * the request bean and calls loadAd, which keeps the slot id and creates the SDK ad. loadAd
 * attaches a load listener, starts the load, and then attaches download-window and dislike
 * listeners. Load, failure, click, close and exposure callbacks are logged and passed through
 * static notify helpers to the base class's call methods; the other callbacks only log. The ready
 * check, eCPM read, show and bid reporting all use expressAd, so each needs a prior load and stops
 * doing anything once onDestroy clears the field.
 */
package com.ss.union.game.sdk.ad.bd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBInterstitialAdRequestBean;

import java.util.Map;

public class BDInterstitialAd extends ICBInterstitialAd {

    /**
     * The request's slot id, used as the tag of log lines and of the win floor calculation; it is
     * null until loadAd runs.
     */
    public String adSlotId;

    public com.baidu.mobads.sdk.api.ExpressInterstitialAd expressAd;

    public static void notifyLoaded(BDInterstitialAd ad) {
        ad.callAdLoaded();
    }

    /**
     * This helper and the next three all pass the code and message unchanged to callAdLoadFailed,
     * so the base class sees an SDK failure and a no-fill in the same way.
     */
    public static void notifyAdFailed(BDInterstitialAd ad, int errorCode, String errorMsg) {
        ad.callAdLoadFailed(errorCode, errorMsg);
    }

    public static void notifyAdFailedDefault(BDInterstitialAd ad, int errorCode, String errorMsg) {
        ad.callAdLoadFailed(errorCode, errorMsg);
    }

    public static void notifyNoAd(BDInterstitialAd ad, int errorCode, String errorMsg) {
        ad.callAdLoadFailed(errorCode, errorMsg);
    }

    public static void notifyNoAdDefault(BDInterstitialAd ad, int errorCode, String errorMsg) {
        ad.callAdLoadFailed(errorCode, errorMsg);
    }

    public static void notifyClicked(BDInterstitialAd ad) {
        ad.callInterstitialAdClicked();
    }

    public static void notifyClosed(BDInterstitialAd ad) {
        ad.callInterstitialAdClosed();
    }

    public static void notifyShow(BDInterstitialAd ad) {
        ad.callInterstitialAdShow();
    }

    @Override
    public double getECPM() {
        double price = 0;
        if (expressAd != null) {
            try {
                // A non-numeric level leaves 0, and a negative one is raised to 0 below. For
                // "85.5" the result is 85.5, and a win would then send a floor of 84.
                price = Double.parseDouble(expressAd.getECPMLevel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        log("getECPM = " + price);
        if (price < 0) {
            price = 0;
        }
        return price;
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        // After this, show and bid calls only log, getECPM returns 0 and isReadyStatus returns
        // false.
        expressAd = null;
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
    public void loadInThread(Context context, Object bean) {
        loadAd(context, (CBInterstitialAdRequestBean) bean);
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double secondPrice, int lossReason, Map<String, Object> extra) {
        log("receiveBidResult = " + isWin);
        if (expressAd != null) {
            if (isWin) {
                // The win floor is this ad's own eCPM less one, computed through getWinECpm;
                // secondPrice is not used.
                expressAd.setBidFloor(BDBiddingResultUtils.getWinECpm(adSlotId, getECPM()));
            } else {
                // On a loss the lossReason is treated as a failure code and sent as its text.
                expressAd.biddingFail(BDBiddingResultUtils.getFailReason(lossReason));
            }
        } else {
            log("receiveBidResultInUIThread bdExpressInterstitialAd is null");
        }
    }

    @Override
    public boolean isReadyStatus() {
        // Returns false at once when no SDK ad exists; otherwise the SDK's readiness decides.
        boolean isReady = expressAd != null && expressAd.isReady();
        log("isReady = " + isReady);
        return isReady;
    }

    @Override
    public void showInUIThread(Activity activity) {
        if (expressAd != null) {
            log("showInUIThread");
            // Unlike the full-screen ad, this SDK show call is given the Activity.
            expressAd.show(activity);
        } else {
            log("showInUIThread error bdExpressInterstitialAd is null");
        }
    }

    @Override
    public void showInUIThread(ViewGroup expressContainer) {

    }

    /**
     * Gives the anonymous listeners access to the private log method, tagged with this ad's slot
     * id.
     */
    public static void logCallback(BDInterstitialAd ad, String message) {
        ad.log(message);
    }

    private void log(String message) {
        BDLogger.log("BDInterstitialAd", adSlotId, message);
    }

    public void loadAd(Context context, CBInterstitialAdRequestBean bean) {
        adSlotId = bean.ritId;
        log("start load ");
        expressAd = new com.baidu.mobads.sdk.api.ExpressInterstitialAd(context, adSlotId);
        if (expressAd != null) {
            // The load listener is attached before load() is called, so the results of this load
            // reach it.
            expressAd.setLoadListener(new ExpressInterstitialListener() {
                @Override
                public void onAdCacheFailed() {
                    // Cache results are only logged. The base class hears of success at onADLoaded
                    // and of failure at onAdFailed or onNoAd.
                    logCallback(BDInterstitialAd.this, "onAdCacheFailed");
                }

                @Override
                public void onAdClose() {
                    logCallback(BDInterstitialAd.this, "onAdClose");
                    notifyClosed(BDInterstitialAd.this);
                }

                @Override
                public void onAdCacheSuccess() {
                    logCallback(BDInterstitialAd.this, "onAdCacheSuccess");
                }

                @Override
                public void onAdFailed(int errorCode, String message) {
                    logCallback(BDInterstitialAd.this, "onAdFailed code = " + errorCode + "---message = " + message);
                    // A null or empty message is replaced by "no ad" while the SDK's code is kept.
                    // A failure with code c and an empty message therefore reaches the base class
                    // as c and "no ad".
                    if (!TextUtils.isEmpty(message)) {
                        notifyAdFailed(BDInterstitialAd.this, errorCode, message);
                    } else {
                        notifyAdFailedDefault(BDInterstitialAd.this, errorCode, "no ad");
                    }
                }

                @Override
                public void onAdClick() {
                    logCallback(BDInterstitialAd.this, "onAdClicked");
                    notifyClicked(BDInterstitialAd.this);
                }

                @Override
                public void onADLoaded() {
                    logCallback(BDInterstitialAd.this, "onADLoaded");
                    notifyLoaded(BDInterstitialAd.this);
                }

                @Override
                public void onNoAd(int errorCode, String message) {
                    // A no-fill is handled like a failure, with the same "no ad" fallback for an
                    // empty message.
                    logCallback(BDInterstitialAd.this, "onNoAD code = " + errorCode + "---message = " + message);
                    if (!TextUtils.isEmpty(message)) {
                        notifyNoAd(BDInterstitialAd.this, errorCode, message);
                    } else {
                        notifyNoAdDefault(BDInterstitialAd.this, errorCode, "no ad");
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {
                    logCallback(BDInterstitialAd.this, "onVideoDownloadSuccess");
                }

                @Override
                public void onVideoDownloadFailed() {
                    logCallback(BDInterstitialAd.this, "onVideoDownloadFailed");
                }

                @Override
                public void onADExposureFailed() {
                    logCallback(BDInterstitialAd.this, "onADExposedFailed");
                }

                @Override
                public void onADExposed() {
                    // The ad is reported as shown on exposure. A failed exposure only logs and
                    // does not reach the base class.
                    logCallback(BDInterstitialAd.this, "onADExposed");
                    notifyShow(BDInterstitialAd.this);
                }

                @Override
                public void onLpClosed() {
                    logCallback(BDInterstitialAd.this, "onLpClosed");
                }
            });
            // load() runs before the download and dislike listeners are set, so those two are
            // attached only after the load has started.
            expressAd.load();

            // Download-window, permission and privacy events are only logged.
            expressAd.setDownloadListener(new com.baidu.mobads.sdk.api.ExpressInterstitialAd.InterAdDownloadWindowListener() {
                @Override
                public void adDownloadWindowShow() {
                    logCallback(BDInterstitialAd.this, "adDownloadWindowShow");
                }

                @Override
                public void adDownloadWindowClose() {
                    logCallback(BDInterstitialAd.this, "adDownloadWindowClose");
                }

                @Override
                public void onADPermissionShow() {
                    logCallback(BDInterstitialAd.this, "onADPermissionShow");
                }

                @Override
                public void onADPermissionClose() {
                    logCallback(BDInterstitialAd.this, "onADPermissionClose");
                }

                @Override
                public void onADPrivacyClick() {
                    logCallback(BDInterstitialAd.this, "onADPrivacyClick");
                }

                @Override
                public void onADPrivacyClose() {
                    logCallback(BDInterstitialAd.this, "onADPrivacyClose");
                }

            });

            // Dislike clicks are only logged and are not reported as a close.
            expressAd.setAdDislikeListener(new com.baidu.mobads.sdk.api.ExpressInterstitialAd.InterstitialAdDislikeListener() {
                @Override
                public void interstitialAdDislikeClick() {
                    logCallback(BDInterstitialAd.this, "interstitialAdDislikeClick");
                }
            });
        } else {
            log("loadInThread error bdExpressInterstitialAd is null");
        }
    }
}
