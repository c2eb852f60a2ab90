/*
 * Loads and shows a reward video for one placement and maps each event of the video SDK's listener
 * onto the matching callback of the client-bidding reward base class. loadInThread creates the
 * RewardVideoAD and starts loading. getECPM, isReadyStatus, showInUIThread and
 * receiveBidResultInUIThread then all read the same rewardVideoAD field, and each returns a
 * default or does nothing while it is null. onDestroy clears that field, so any later call has no
 * effect.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBRewardAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.Map;

/** A Tencent (YLH) reward video (RewardVideoAD). */
public class YlhRewardAd extends ICBRewardAd {
    public String adSlotId;
    /**
     * Volatile because it is written on the load thread and read by the UI-thread calls, such as
     * show and bid results.
     */
    public volatile RewardVideoAD rewardVideoAD;

    @Override
    public void loadInThread(Context context, Object bean) {
        final CBRewardAdRequestBean requestBean = (CBRewardAdRequestBean) bean;
        adSlotId = requestBean.ritId;
        log("start load");
        rewardVideoAD = new RewardVideoAD(context, adSlotId, new RewardVideoADListener() {
            @Override public void onADLoad() { log("onADLoad"); callAdLoaded(); }
            @Override public void onVideoCached() { callAdVideoCache(); }
            @Override public void onADShow() { callRewardedAdShow(); }
            @Override public void onADExpose() { log("onADExpose"); }
            @Override public void onReward(Map<String, Object> map) {
                RewardBean rewardBean = new RewardBean();
                // The reward is always reported as verified; amount and name come from the request
                // rather than from the SDK, and the SDK's map is passed on as custom data.
                rewardBean.rewardVerify = true;
                rewardBean.rewardAmount = requestBean.rewardAmount;
                rewardBean.rewardName = requestBean.rewardName;
                rewardBean.customData = map;
                callRewardVerify(rewardBean);
            }
            @Override public void onADClick() { callRewardedAdClick(); }
            @Override public void onVideoComplete() { callVideoComplete(); }
            @Override public void onADClose() { callRewardedAdClosed(); }
            // Every onError goes to callAdLoadFailed; when the error object is null, the generic
            // load error code and message are used instead.
            @Override public void onError(AdError adError) {
                int code = adError != null ? adError.getErrorCode() : CBAdErrorCode.LOAD_ERROR.code;
                String msg = adError != null ? adError.getErrorMsg() : CBAdErrorCode.LOAD_ERROR.msg;
                log("onError code = " + code + " msg = " + msg);
                callAdLoadFailed(code, msg);
            }
        });
        rewardVideoAD.loadAD();
    }

    @Override
    public double getECPM() {
        // A missing ad counts as 0, and negative prices are clamped to 0; for example, -1 from the
        // SDK gives 0.0, while 150.0 stays 150.0.
        double ecpm = rewardVideoAD != null ? rewardVideoAD.getECPM() : 0;
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public boolean isReadyStatus() {
        // Ready only once an ad object exists and the SDK still reports it valid.
        return rewardVideoAD != null && rewardVideoAD.isValid();
    }

    @Override
    public void showInUIThread(Activity activity) {
        if (rewardVideoAD != null) {
            rewardVideoAD.showAD(activity);
        }
    }

    @Override
    public void showInUIThread(ViewGroup container) {
    }

    @Override
    public void receiveBidResultInUIThread(boolean win, double price, int lossReason, Map<String, Object> extra) {
        if (rewardVideoAD == null) return;
        if (win) {
            // The price is truncated to int before it is sent, so 123.9 is sent as 123.
            rewardVideoAD.sendWinNotification(BidResultParams.buildWinParams((int) price, 0));
        } else {
            rewardVideoAD.sendLossNotification(BidResultParams.buildLossParams(lossReason));
        }
    }

    @Override
    public void onDestroy() {
        // Only drops the reference; after this, getECPM returns 0, isReadyStatus returns false and
        // show and bid results do nothing.
        rewardVideoAD = null;
    }

    private void log(String message) {
        YlhLogger.log("YLHRewardAd", adSlotId, message);
    }
}
