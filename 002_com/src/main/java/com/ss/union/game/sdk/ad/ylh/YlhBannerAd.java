/*
 * Wraps a YLH unified banner view for the client-bidding banner contract. Loading creates the view
 * for the request's slot. Its listener turns no-ad, receive, exposure, close and click events into
 * base-class callbacks. Loading then sets the refresh interval and starts the request. getAdView
 * hands out that same view for display. unifiedBannerView is shared with thread-pool tasks:
 * readiness is checked there with a bounded wait, and onDestroy destroys and clears it there too.
 * While the view is null, eCPM is 0, readiness is false and bid results are ignored.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBBannerAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBBannerAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class YlhBannerAd extends ICBBannerAd {

    public String adSlotId;
    /**
     * Null before load, after a load attempt without an Activity, and once the destroy task has
     * run.
     */
    public UnifiedBannerView unifiedBannerView;
    @Override
    public void loadInThread(Context context, CBBannerAdRequestBean requestBean) {
        loadBanner(context, requestBean);
    }

    @Override
    public double getECPM() {
        // Zero without a view; a negative SDK eCPM such as -1 is clamped to 0.
        double ecpm = 0d;
        if (unifiedBannerView != null) {
            ecpm = unifiedBannerView.getECPM();
        }
        logMessage("getECPM " + ecpm);
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public boolean isReadyStatus() {
        // Blocks the caller for up to 500 ms while isAdValid waits on the pool.
        boolean isReady = isAdValid();
        logMessage("isReadyStatus = " + isReady);
        return isReady;
    }

    @Override
    public void onResume() {
        logMessage("onResume");
    }

    @Override
    public void onPause() {
        logMessage("onPause");
    }

    @Override
    public void onDestroy() {
        logMessage("onDestroy");
        // Destroy and clear run later on a pool thread, so getAdView can still return the view
        // briefly after onDestroy returns.
        CBThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (unifiedBannerView != null) {
                    unifiedBannerView.destroy();
                    unifiedBannerView = null;
                }
            }
        });
    }

    @Override
    public View getAdView() {
        logMessage("getAdView");
        // Returns the banner view itself for the caller to add to its layout; null before load or
        // after destroy.
        return unifiedBannerView;
    }

    @Override
    public void receiveBidResultInUIThread(boolean win, double price, int lossReason, Map<String, Object> extra) {
        logMessage("receiveBidResult " + win);
        // Read once: the destroy task may clear the field on the pool thread meanwhile.
        UnifiedBannerView bannerView = unifiedBannerView;
        if (bannerView == null) return;
        if(win) {
            // The price is truncated to int, so 12.9 becomes 12, and highestLossPrice is always
            // sent as 0.
            bannerView.sendWinNotification(BidResultParams.buildWinParams((int) price, 0));
        } else {
            // BidResultParams maps the loss reason to the network's fixed codes.
            bannerView.sendLossNotification(BidResultParams.buildLossParams(lossReason));
        }
    }

    @Override
    public void showInUIThread(Activity activity) {

    }

    @Override
    public void showInUIThread(ViewGroup viewGroup) {

    }

    public void loadBanner(Context context, CBBannerAdRequestBean requestBean) {
        adSlotId = requestBean.ritId;
        // The banner constructor needs an Activity, so any other context fails the load at once
        // instead of sending a request.
        if (context instanceof Activity) {
            logMessage("start load ");
            // The listener is attached in the constructor, so it is in place before loadAD starts
            // the request.
            unifiedBannerView = new UnifiedBannerView((Activity) context,
                    requestBean.ritId, new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    int code;
                    String msg;
                    // With no error object, the generic LOAD_ERROR code and message are reported
                    // instead.
                    if (adError != null) {
                        code = adError.getErrorCode();
                        msg = adError.getErrorMsg();
                        logFromAd(YlhBannerAd.this, "onNoAD adError, code=" + code + ", msg=" + msg);
                    } else {
                        code = CBAdErrorCode.LOAD_ERROR.code;
                        msg = CBAdErrorCode.LOAD_ERROR.msg;
                        logFromAd(YlhBannerAd.this, "onNoAD, code=" + code + ", msg=" + msg);
                    }
                    notifyAdLoadFailed(YlhBannerAd.this, code, msg);
                }

                @Override
                public void onADReceive() {
                    logFromAd(YlhBannerAd.this, "onADReceive");
                    notifyAdLoaded(YlhBannerAd.this);
                }

                @Override
                public void onADExposure() {
                    logFromAd(YlhBannerAd.this, "onADExposure");
                    notifyAdShow(YlhBannerAd.this);
                }

                @Override
                public void onADClosed() {
                    logFromAd(YlhBannerAd.this, "onADClosed");
                    notifyAdClosed(YlhBannerAd.this);
                }

                @Override
                public void onADLeftApplication() {
                    logFromAd(YlhBannerAd.this, "onADLeftApplication");
                }

                @Override
                public void onADClicked() {
                    logFromAd(YlhBannerAd.this, "onADClicked");
                    notifyAdClicked(YlhBannerAd.this);
                }
            });
            // 设置广告轮播时间
            unifiedBannerView.setRefresh(requestBean.refresh);
            /* 发起广告请求 */
            unifiedBannerView.loadAD();
        } else {
            logMessage("load fail, context not is activity");
            callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "context is not Activity");
        }
    }

    private boolean isAdValid() {
        // The isValid call runs on the thread pool, like the destroy task, and future.get waits at
        // most 500 ms. A timeout, an interruption, a task exception or a null result all yield
        // false.
        Future<Boolean> future = CBThreadUtils.runOnThreadPool(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return unifiedBannerView == null ? false : unifiedBannerView.isValid();
            }
        });
        try {
            Boolean isValid = future.get(500, TimeUnit.MILLISECONDS);
            return isValid == null ? false : isValid;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Each static helper forwards one listener event to its base-class callback.
     */
    private static void notifyAdLoaded(YlhBannerAd ad) {
        ad.callAdLoaded();
    }

    private static void notifyAdLoadFailed(YlhBannerAd ad, int code, String msg) {
        ad.callAdLoadFailed(code, msg);
    }

    private static void notifyAdShow(YlhBannerAd ad) {
        ad.callBannerAdShow();
    }

    private static void notifyAdClosed(YlhBannerAd ad) {
        ad.callBannerAdClosed();
    }

    private static void notifyAdClicked(YlhBannerAd ad) {
        ad.callBannerAdClicked();
    }

    private static void logFromAd(YlhBannerAd ad,String message) {
        ad.logMessage(message);
    }

    private void logMessage(String msg) {
        // Tagged with the slot id, which stays null until loadBanner runs.
        YlhLogger.log("YLHBannerAd", adSlotId, msg);
    }
}
