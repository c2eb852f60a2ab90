/*
 * Wraps a YLH unified interstitial ad, shown full screen, for the client-bidding full-screen
 * contract. Loading needs an Activity. It creates the ad with a listener for load, cache,
 * exposure, click and close events. It then adds a media listener for video error and completion
 * and a reward listener, and finally calls loadFullScreenAD. Each handled SDK event becomes one
 * base-class callback. unifiedInterstitialAd is touched by the load thread, the UI thread and
 * thread-pool tasks; readiness checks and destroy both run on the pool. While the field is null,
 * eCPM is 0, readiness is false, bids are ignored and show only logs.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBFullScreenAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBFullScreenAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class YlhFullScreenAd extends ICBFullScreenAd {
    public String adSlotId;
    /**
     * Volatile, so each thread sees the latest write. Null before load, after a load attempt
     * without an Activity, and once the destroy task has run.
     */
    public volatile UnifiedInterstitialAD unifiedInterstitialAd;

    @Override
    public void loadInThread(Context context, CBFullScreenAdRequestBean requestBean) {
        loadFullScreen(context, requestBean);
    }

    @Override
    public double getECPM() {
        // Zero without an ad; a negative SDK value such as -1 is clamped to 0, while 8.0 passes
        // through.
        double ecpm = 0d;
        if (unifiedInterstitialAd != null) {
            ecpm = unifiedInterstitialAd.getECPM();
        }
        logMessage("getECPM = " + ecpm);
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public boolean isReadyStatus() {
        // Can block the caller for up to 500 ms; see isAdValid.
        boolean ready = isAdValid();

        logMessage("isReadyStatus = " + ready);
        return ready;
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
        // Destroy and clear happen later on a pool thread, so the field can stay non-null briefly
        // after onDestroy returns.
        CBThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (unifiedInterstitialAd != null) {
                    unifiedInterstitialAd.destroy();
                    unifiedInterstitialAd = null;
                }
            }
        });

    }

    @Override
    public void receiveBidResultInUIThread(boolean win, double price, int lossReason, Map<String, Object> extra) {
        logMessage("receiveBidResult " + win);
        // Without an ad, the bid result is only logged.
        if (unifiedInterstitialAd == null) return;
        if (win) {
            // The price is truncated to int, so 15.7 becomes 15, and highestLossPrice is always 0.
            unifiedInterstitialAd.sendWinNotification(BidResultParams.buildWinParams((int) price, 0));
        } else {
            unifiedInterstitialAd.sendLossNotification(BidResultParams.buildLossParams(lossReason));
        }
    }

    @Override
    public void showInUIThread(Activity activity) {
        logMessage("showInUIThread");
        // Readiness is left to the caller; with no ad, only the log line above is written.
        if (unifiedInterstitialAd != null) {
            unifiedInterstitialAd.showFullScreenAD(activity);
        }
    }

    @Override
    public void showInUIThread(ViewGroup viewGroup) {

    }

    public void loadFullScreen(Context context, CBFullScreenAdRequestBean requestBean) {
        adSlotId = requestBean.ritId;
        // The ad is constructed from an Activity, so any other context fails the load immediately
        // with LOAD_ERROR plus a note.
        if (context instanceof Activity) {
            logMessage("start load ");
            unifiedInterstitialAd = new UnifiedInterstitialAD((Activity) context, requestBean.ritId, new UnifiedInterstitialADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    int code;
                    String msg;
                    // A null error object falls back to LOAD_ERROR's code and message, and that
                    // case is not logged.
                    if (adError != null) {
                        code = adError.getErrorCode();
                        msg = adError.getErrorMsg();
                        logFromAd(YlhFullScreenAd.this, "onNoAD adError, code=" + code + " ,msg=" + msg);
                    } else {
                        code = CBAdErrorCode.LOAD_ERROR.code;
                        msg = CBAdErrorCode.LOAD_ERROR.msg;
                    }
                    notifyNoAd(YlhFullScreenAd.this, code, msg);
                }

                @Override
                public void onADReceive() {
                    logFromAd(YlhFullScreenAd.this, "onADReceive");
                    // Load success is signalled on receive; the video cache is reported separately
                    // through callAdVideoCache.
                    notifyAdLoaded(YlhFullScreenAd.this);
                }

                @Override
                public void onVideoCached() {
                    logFromAd(YlhFullScreenAd.this, "onVideoCached");
                    notifyAdCached(YlhFullScreenAd.this);
                }

                @Override
                public void onRenderSuccess() {
                    logFromAd(YlhFullScreenAd.this, "onRenderSuccess");
                }

                @Override
                public void onRenderFail() {
                    logFromAd(YlhFullScreenAd.this, "onRenderFail");
                }

                @Override
                public void onADExposure() {
                    logFromAd(YlhFullScreenAd.this, "onADExposure");
                    notifyAdShow(YlhFullScreenAd.this);
                }

                @Override
                public void onADClicked() {
                    logFromAd(YlhFullScreenAd.this, "onADClicked");
                    notifyAdClicked(YlhFullScreenAd.this);
                }

                @Override
                public void onADLeftApplication() {
                    logFromAd(YlhFullScreenAd.this, "onADLeftApplication");
                }

                @Override
                public void onADOpened() {
                    logFromAd(YlhFullScreenAd.this, "onADOpened");
                }

                @Override
                public void onADClosed() {
                    logFromAd(YlhFullScreenAd.this, "onADClosed");
                    // Closing is reported as a full-video close.
                    notifyVideoClosed(YlhFullScreenAd.this);
                }
            });
            // 设置视频素材监听
            if (unifiedInterstitialAd != null) {
                // Of the media events, only video error and completion reach callbacks; the rest
                // are only logged.
                unifiedInterstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {


                    @Override
                    public void onVideoInit() {
                        logFromAd(YlhFullScreenAd.this, "onVideoInit");
                    }

                    @Override
                    public void onVideoLoading() {
                        logFromAd(YlhFullScreenAd.this, "onVideoLoading");
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        logFromAd(YlhFullScreenAd.this, "onVideoError");
                        notifyVideoError(YlhFullScreenAd.this);
                    }

                    @Override
                    public void onVideoStart() {
                        logFromAd(YlhFullScreenAd.this, "onVideoStart");
                    }

                    @Override
                    public void onVideoPause() {
                        logFromAd(YlhFullScreenAd.this, "onVideoPause");
                    }

                    @Override
                    public void onVideoComplete() {
                        logFromAd(YlhFullScreenAd.this, "onVideoComplete");
                        notifyVideoComplete(YlhFullScreenAd.this);
                    }

                    @Override
                    public void onVideoReady(long duration) {
                        logFromAd(YlhFullScreenAd.this, "onVideoReady " + duration);
                    }

                    @Override
                    public void onVideoPageOpen() {
                        logFromAd(YlhFullScreenAd.this, "onVideoPageOpen");
                    }

                    @Override
                    public void onVideoPageClose() {
                        logFromAd(YlhFullScreenAd.this, "onVideoPageClose");
                    }
                });

                // Reward amount and name come from the request, not from the SDK.
                unifiedInterstitialAd.setRewardListener(new ADRewardListener() {
                    @Override
                    public void onReward(Map<String, Object> map) {
                        logFromAd(YlhFullScreenAd.this, "onReward");
                        // rewardVerify is always true here, and the SDK's map itself becomes
                        // customData.
                        RewardBean rewardBean = new RewardBean();
                        rewardBean.rewardAmount = requestBean.rewardAmount;
                        rewardBean.rewardName = requestBean.rewardName;
                        rewardBean.rewardVerify = true;
                        rewardBean.customData = map;
                        notifyRewardVerify(YlhFullScreenAd.this, rewardBean);
                    }
                });

                // All three listeners are attached before this call, so each is in place when the
                // request starts.
                unifiedInterstitialAd.loadFullScreenAD();
            } else {
                logMessage("load fail, mUnifiedInterstitialAD is null");
            }
        } else {
            logMessage("load fail, context not is activity");
            callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "context is not Activity");
        }
    }

    private boolean isAdValid() {
        // Runs isValid on the thread pool and waits at most 500 ms. A timeout, an interruption, a
        // task exception, a null result or a missing ad all give false.
        Future<Boolean> future = CBThreadUtils.runOnThreadPool(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return unifiedInterstitialAd == null ? false : unifiedInterstitialAd.isValid();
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
     * Each static helper forwards one event to a base-class callback; notifyNoAd and
     * notifyAdLoadFailed both end in callAdLoadFailed.
     */
    private static void notifyAdLoaded(YlhFullScreenAd ad) {
        ad.callAdLoaded();
    }

    private static void notifyNoAd(YlhFullScreenAd ad,int code,String msg) {
        ad.callAdLoadFailed(code, msg);
    }

    private static void notifyAdLoadFailed(YlhFullScreenAd ad,int code,String msg) {
        ad.callAdLoadFailed(code, msg);
    }

    private static void notifyAdCached(YlhFullScreenAd ad) {
        ad.callAdVideoCache();
    }

    private static void notifyAdShow(YlhFullScreenAd ad) {
        ad.callFullScreenAdShow();
    }

    private static void notifyAdClicked(YlhFullScreenAd ad) {
        ad.callFullScreenAdClick();
    }

    private static void notifyVideoClosed(YlhFullScreenAd ad) {
        ad.callFullVideoAdClosed();
    }

    private static void notifyVideoError(YlhFullScreenAd ad) {
        ad.callFullVideoError();
    }

    private static void notifyVideoComplete(YlhFullScreenAd ad) {
        ad.callFullVideoComplete();
    }

    private static void notifyRewardVerify(YlhFullScreenAd ad,RewardBean rewardBean) {
        ad.callFullScreenAdRewardVerify(rewardBean);
    }

    private void logMessage(String msg) {
        // Tagged with the slot id, which stays null until loadFullScreen runs.
        YlhLogger.log("YLHFullScreenAd", adSlotId, msg);
    }

    private static void logFromAd(YlhFullScreenAd ad,String message) {
        ad.logMessage(message);
    }
}
