/*
 * Wraps a Baidu full-screen video ad as a client-bidding full-screen ad. loadInThread casts the
 * request bean and calls loadAd, which keeps the slot id and builds the SDK ad with a listener.
 * Each SDK callback is logged, and most are passed through a static notify helper to the matching
 * call method of the base class. The ready check, the eCPM read, show and bid reporting all act on
 * bdAd. Each of them needs a prior load and only logs or returns a default once onDestroy has
 * cleared the field.
 */
package com.ss.union.game.sdk.ad.bd;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBFullScreenAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBFullScreenAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.Map;

public class BDFullScreenAd extends ICBFullScreenAd {

    /**
     * Set from the request in loadAd and used as the tag of every log line and of the win price
     * calculation, so it stays null until a load starts.
     */
    public String adSlotId;

    public com.baidu.mobads.sdk.api.FullScreenVideoAd bdAd;

    @Override
    public void onDestroy() {
        log("onDestroy");
        // With the reference gone, isReadyStatus returns false, getECPM returns 0, and show or bid
        // reporting only log.
        bdAd = null;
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
        loadAd(context, (CBFullScreenAdRequestBean) bean);
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double secondPrice, int lossReason, Map<String, Object> extra) {
        log("receiveBidResult = " + isWin);
        if (bdAd != null) {
            if (isWin) {
                // The floor sent on a win is this ad's own eCPM level minus one; secondPrice is
                // not used. A level of "120" parses to 120.0 and is sent as 119.
                bdAd.setBidFloor(BDBiddingResultUtils.getWinECpm(adSlotId, getECPM()));
            } else {
                // On a loss the lossReason is treated as a failure code and sent as its text.
                bdAd.biddingFail(BDBiddingResultUtils.getFailReason(lossReason));
            }
        } else {
            log("receiveBidResultInUIThread bdFullScreenVideoAd is null");
        }
    }

    @Override
    public boolean isReadyStatus() {
        // Returns false before loadAd and after onDestroy without asking the SDK.
        boolean isReady = bdAd != null && bdAd.isReady();
        log("isReady = " + isReady);
        return isReady;
    }

    @Override
    public double getECPM() {
        double price = 0;
        if (bdAd != null) {
            try {
                // The SDK reports the level as a string. An unparseable value leaves price at 0,
                // and a negative parsed value is raised to 0 below, so callers never see less than
                // 0.
                price = Double.parseDouble(bdAd.getECPMLevel());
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
    public void showInUIThread(Activity activity) {
        if (bdAd != null) {
            log("showInUIThread");
            bdAd.show();
        } else {
            log("showInUIThread error bdFullScreenVideoAd is null");
        }
    }

    @Override
    public void showInUIThread(ViewGroup expressContainer) {

    }

    /**
     * Lets the anonymous listener, whose own this is the listener, log with this ad's slot id.
     */
    public static void logCallback(BDFullScreenAd ad, String message) {
        ad.log(message);
    }

    private void log(String message) {
        BDLogger.log("BDFullScreenAd", adSlotId, message);
    }

    public void loadAd(Context context, CBFullScreenAdRequestBean bean) {
        adSlotId = bean.ritId;
        log("start load");
        // The listener reports to this instance through BDFullScreenAd.this, so its callbacks keep
        // reaching this object even after bdAd is cleared.
        bdAd = new com.baidu.mobads.sdk.api.FullScreenVideoAd(context, adSlotId, new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void onAdShow() {
                logCallback(BDFullScreenAd.this, "onAdShow");
                notifyShow(BDFullScreenAd.this);
            }

            @Override
            public void onAdClick() {
                logCallback(BDFullScreenAd.this, "onAdClick");
                notifyClick(BDFullScreenAd.this);
            }

            @Override
            public void onAdClose(float playScale) {
                logCallback(BDFullScreenAd.this, "onAdClose playScale = " + playScale);
                notifyClosed(BDFullScreenAd.this);
            }

            // Video download results are only logged and are not passed to the mediation layer.
            @Override
            public void onVideoDownloadSuccess() {
                logCallback(BDFullScreenAd.this, "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                logCallback(BDFullScreenAd.this, "onVideoDownloadFailed");
            }

            @Override
            public void playCompletion() {
                logCallback(BDFullScreenAd.this, "playCompletion");
                notifyVideoComplete(BDFullScreenAd.this);
            }

            @Override
            public void onAdSkip(float playScale) {
                logCallback(BDFullScreenAd.this, "onAdSkip playScale = " + playScale);
                notifySkipped(BDFullScreenAd.this);
            }

            @Override
            public void onAdFailed(String reason) {
                logCallback(BDFullScreenAd.this, "onAdFailed reason = " + reason);
                // A load failure: the mediation hears it as one.
                notifyLoadFailed(BDFullScreenAd.this, reason);
            }

            @Override
            public void onAdLoaded() {
                logCallback(BDFullScreenAd.this, "onAdLoaded");
                notifyLoaded(BDFullScreenAd.this);
            }
        });
        if (bdAd != null) {
            // The listener is already attached through the constructor, and the SDK ad starts
            // fetching only here.
            bdAd.load();
        } else {
            log("load fail, bdFulScreenVideoAd is null");
        }
    }


    public static void notifyLoaded(BDFullScreenAd ad) {
        ad.callAdLoaded();
    }

    public static void notifyLoadFailed(BDFullScreenAd ad, String reason) {
        // The SDK gives only a text reason, so every failure is reported with the single
        // LOAD_ERROR code plus that text.
        ad.callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, reason);
    }

    public static void notifySkipped(BDFullScreenAd ad) {
        ad.callFullScreenAdSkipped();
    }

    public static void notifyVideoComplete(BDFullScreenAd ad) {
        ad.callFullVideoComplete();
    }

    public static void notifyVideoError(BDFullScreenAd ad) {
        ad.callFullVideoError();
    }

    public static void notifyClosed(BDFullScreenAd ad) {
        ad.callFullVideoAdClosed();
    }

    public static void notifyClick(BDFullScreenAd ad) {
        ad.callFullScreenAdClick();
    }

    public static void notifyShow(BDFullScreenAd ad) {
        ad.callFullScreenAdShow();
    }
}
