/*
 * Loads and shows a Baidu RewardVideoAd for client bidding. loadInThread casts the request and
 * hands it to startLoad. startLoad stores the ritId and request, builds the ad with a listener
 * that forwards load, show, click, close, skip, completion and reward events to the base class,
 * and starts loading. Showing works only through the Activity overload. onDestroy drops the ad,
 * after which eCPM reads 0, readiness is false and show only logs.
 */
package com.ss.union.game.sdk.ad.bd;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBRewardAdRequestBean;

import java.util.Map;

public class BDRewardAd extends ICBRewardAd {
    public RewardVideoAd rewardVideoAd;
    public CBRewardAdRequestBean requestBean;
    public String ritId;

    @Override
    public void loadInThread(Context context, Object o) {
        // The request object must be a CBRewardAdRequestBean; any other type throws
        // ClassCastException here.
        startLoad(context, (CBRewardAdRequestBean) o);
    }

    public void startLoad(Context context, CBRewardAdRequestBean requestBean) {
        // ritId and requestBean are set before the ad is built because log reads ritId and
        // onRewardVerify reads requestBean. A null request throws at this line.
        this.ritId = requestBean.ritId;
        this.requestBean = requestBean;
        log("start load");
        rewardVideoAd = new RewardVideoAd(context, ritId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                log("onAdShow");
                callRewardedAdShow();
            }

            @Override
            public void onAdClick() {
                log("onAdClick");
                callRewardedAdClick();
            }

            @Override
            public void onAdClose(float playScale) {
                log("onAdClose playScale = " + playScale);
                // playScale is logged but not forwarded; the close event carries no data.
                callRewardedAdClosed();
            }

            @Override
            public void onAdFailed(String reason) {
                log("onAdFailed reason = " + reason);
                // Baidu gives no numeric code for a load failure, so -1 is reported with its
                // reason text.
                callAdLoadFailed(-1, reason);
            }

            @Override
            public void playCompletion() {
                log("playCompletion");
                callVideoComplete();
            }

            @Override
            public void onVideoDownloadSuccess() {
                // Video download results are logged only; readiness is judged by isReady instead.
                log("onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                log("onVideoDownloadFailed");
            }

            @Override
            public void onAdLoaded() {
                log("onAdLoaded");
                callAdLoaded();
            }

            @Override
            public void onAdSkip(float playScale) {
                log("onAdSkip playScale " + playScale);
                callSkippedVideo();
            }

            @Override
            public void onRewardVerify(boolean verify) {
                log("onRewardVerify rewardVerify = " + verify);
                // The verify flag comes from Baidu, while the amount and name are copied from the
                // stored request; without a request they keep RewardBean's defaults.
                ICBRewardAd.RewardBean rewardBean = new ICBRewardAd.RewardBean();
                rewardBean.rewardVerify = verify;
                if (BDRewardAd.this.requestBean != null) {
                    rewardBean.rewardAmount = BDRewardAd.this.requestBean.rewardAmount;
                    rewardBean.rewardName = BDRewardAd.this.requestBean.rewardName;
                }
                callRewardVerify(rewardBean);
            }
        });
        rewardVideoAd.load();
    }

    @Override
    public double getECPM() {
        double ecpm = 0.0;
        if (rewardVideoAd != null) {
            try {
                // Uses the same parsing as the other ads: "80" gives 80.0, a non-numeric level
                // stays 0.0, and negatives are clamped to 0 on return.
                ecpm = Double.parseDouble(rewardVideoAd.getECPMLevel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        log("getECPM = " + ecpm);
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public boolean isReadyStatus() {
        boolean isReady = rewardVideoAd != null && rewardVideoAd.isReady();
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
        // After the reference is cleared, isReadyStatus returns false and showInUIThread logs an
        // error instead of showing.
        rewardVideoAd = null;
    }

    @Override
    public void showInUIThread(Activity activity) {
        if (rewardVideoAd != null) {
            log("showInUIThread");
            rewardVideoAd.show();
        } else {
            log("showInUIThread error bdRewardVideoAd is null");
        }
    }

    @Override
    public void showInUIThread(ViewGroup container) {

    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double secondPrice, int reason, Map<String, Object> biddingResults) {
        log("receiveBidResult = " + isWin);
        if (rewardVideoAd != null) {
            if (isWin) {
                // On a win the computed price is passed to setBidFloor, unlike the native view,
                // which calls biddingSuccess.
                rewardVideoAd.setBidFloor(BDBiddingResultUtils.getWinECpm(ritId, getECPM()));
            } else {
                rewardVideoAd.biddingFail(BDBiddingResultUtils.getFailReason(reason));
            }
        } else {
            log("receiveBidResultInUIThread bdRewardVideoAd is null");
        }
    }

    private void log(String msg) {
        BDLogger.log("BDRewardAd", ritId, msg);
    }
}
