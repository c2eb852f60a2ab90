/*
 * Adapts a splash ad from the com.qq.e ads library to the ICBSplashAd client-bidding interface.
 * loadInThread builds the SplashAD with a listener that forwards click, dismiss, load, present and
 * no-ad events to the base-class callbacks. showInUIThread(ViewGroup) then displays the loaded ad.
 * isReadyStatus checks validity on a thread pool, and receiveBidResultInUIThread reports the
 * auction outcome back to the ad. The splashAd field is shared by the load thread, the UI thread
 * and pool tasks; it is null before loading and after onDestroy, and each method checks for that
 * before using it.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBSplashAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBSplashAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class YlhSplashAd extends ICBSplashAd {
    /**
     * Volatile because it is written on the load thread and read on the UI thread and in pool
     * tasks.
     */
    public volatile SplashAD splashAd;
    public String adSlotId;
    @Override
    public double getECPM() {
        double ecpm = splashAd != null ? splashAd.getECPM() : 0.0;
        log("getECPM = " + ecpm);
        // A negative eCPM is clamped, so -1 is reported as 0.0; a missing ad also yields 0.0.
        return ecpm < 0.0 ? 0.0 : ecpm;
    }

    @Override
    public boolean isReadyStatus() {
        // This can block the calling thread for up to 500 ms while the pool task runs.
        boolean isReady = isAdValid();
        log("isReady = " + isReady);
        return isReady;
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        splashAd = null;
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
    public void receiveBidResultInUIThread(boolean win, double winnerPrice, int loseReason, Map<String, Object> rawResult) {
        log("receiveBidResult = " + win);
        // Before a load or after onDestroy there is no ad to notify, so the bid result is dropped.
        if (splashAd == null) {
            return;
        }
        if (win) {
            // The winner price is truncated to an int, so 12.9 is sent as 12.
            splashAd.sendWinNotification(BidResultParams.buildWinParams((int) winnerPrice, 0));
        } else {
            splashAd.sendLossNotification(BidResultParams.buildLossParams(loseReason));
        }
    }

    @Override
    public void showInUIThread(Activity activity) {

    }


    @Override
    public void showInUIThread(ViewGroup parent) {
        log("showInUIThread");
        if (splashAd != null)
        {
            splashAd.showAd(parent);
        }
    }

    @Override
    public void loadInThread(Context context, CBSplashAdRequestBean requestBean) {
        // The slot id is set before the first log call so that every later log line carries it.
        adSlotId = requestBean.ritId;
        log("start load");
        splashAd = new SplashAD(context, adSlotId, new SplashADListener() {
            @Override
            public void onADClicked() {
                log("onADClicked");
                callSplashAdClick();
            }

            @Override
            public void onADDismissed() {
                log("onADDismissed");
                callSplashAdDismiss();
            }

            @Override
            public void onADExposure() {
                log("onADExposure");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                log("onADLoaded");
                callAdLoaded();
            }

            @Override
            public void onADPresent() {
                callSplashAdShow();
                log("onADPresent");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                log("onADTick, l = " + millisUntilFinished);
            }

            @Override
            public void onNoAD(AdError adError) {
                int errorCode;
                String errorMsg;
                // A null error is replaced by LOAD_ERROR, so callAdLoadFailed always receives a
                // code and a message.
                if (adError != null)
                {
                    errorCode = adError.getErrorCode();
                    errorMsg = adError.getErrorMsg();
                    log("onNoAD adError, code=" + errorCode + " ,msg=" + errorMsg);
                }
                else
                {
                    errorCode = CBAdErrorCode.LOAD_ERROR.code;
                    errorMsg = CBAdErrorCode.LOAD_ERROR.msg;
                    log("onNoAD, code=" + errorCode + " ,msg=" + errorMsg);
                }

                callAdLoadFailed(errorCode, errorMsg);
            }
        });
        if (splashAd != null)
        {
            // Only fetches the ad here; showing it is left to showInUIThread through showAd.
            splashAd.fetchAdOnly();
        }
        else
        {
            log("load fail, mSplashAd is null");
        }
    }

    // Checks validity on the thread pool, waiting at most 500 ms for the answer.
    private boolean isAdValid() {
        Future<Boolean> task = CBThreadUtils.runOnThreadPool(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // An ad that was never loaded or has been destroyed counts as invalid.
                return splashAd == null ? false : splashAd.isValid();
            }
        });
        try {
            Boolean isValid = task.get(500, TimeUnit.MILLISECONDS);
            // A null answer from the task is treated as not valid.
            return isValid != null ? isValid : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void log(String message) {
        // The slot id is null until loadInThread runs, so earlier log lines carry null.
        YlhLogger.log("YLHSplashAd", adSlotId, message);
    }
}
