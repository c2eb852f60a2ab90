/*
 * Turns the ad SDK's reward-video events for the main ad into calls on an
 * LGMediationAdRewardVideoAd.InteractionCallback. Each event is logged and wrapped in a Runnable
 * task that holds this listener. The task is posted through MainThreadExecutor, so the callback
 * runs on the main thread. The show event goes through RewardShowEcpmTask, which in distribution
 * mode has the outer RewardVideoAdImpl report the show to the server before onRewardedAdShow
 * fires. Rewards are delivered from onRewardArrived, while the deprecated onRewardVerify only
 * logs.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.bean.RewardBundleModel;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

public class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    /**
     * In distribution mode, its requestShowEcpm sends the show report.
     */
    public final RewardVideoAdImpl outer;
    /**
     * The bound ad, whose media extra info RewardShowEcpmTask reads.
     */
    public final TTRewardVideoAd rewardVideoAd;
    /**
     * Not null when built by RewardVideoAdImpl.bindRewardListener.
     */
    public final LGMediationAdRewardVideoAd.InteractionCallback callback;

    public RewardInteractionListener(RewardVideoAdImpl outer, TTRewardVideoAd rewardVideoAd, LGMediationAdRewardVideoAd.InteractionCallback callback) {
        this.outer = outer;
        this.rewardVideoAd = rewardVideoAd;
        this.callback = callback;
    }

    @Override
    public void onAdShow() {
        AdLogger.log("showRewardAd() show");
        MainThreadExecutor.post(new RewardShowEcpmTask(this));
    }

    @Override
    public void onAdVideoBarClick() {
        AdLogger.log("showRewardAd() click");
        MainThreadExecutor.post(new RewardClickTask(this));
    }

    @Override
    public void onAdClose() {
        AdLogger.log("showRewardAd() close");
        MainThreadExecutor.post(new RewardCloseTask(this));
    }

    @Override
    public void onVideoComplete() {
        AdLogger.log("showRewardAd() complete");
        MainThreadExecutor.post(new RewardCompleteTask(this));
    }

    @Override
    public void onVideoError() {
        AdLogger.log("showRewardAd() error");
        MainThreadExecutor.post(new RewardErrorTask(this));
    }

    @Override
    @Deprecated
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,
                               String errorMsg) {
        // Only logged. The callback learns of rewards through onRewardArrived.
        AdLogger.log("RewardVideoAd onRewardVerify, rewardVerify=" + rewardVerify
                + " ,rewardAmount=" + rewardAmount + " ,rewardName=" + rewardName +
                " ,errorCode=" + errorCode
                + " ,errorMsg=" + errorMsg);
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        // Unlike the play-again listener, this passes the parsed amount and name on with the raw
        // bundle, and only logs the reward type.
        RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
        Float rewardAmount = rewardBundleModel.getRewardAmount();
        String rewardName = rewardBundleModel.getRewardName();
        AdLogger.log("showRewardAd() reward verify rewardVerify= " + isRewardValid + "\n奖励类型："
                + rewardType + "\n奖励名称：" + rewardName + "\n奖励数量：" + rewardAmount
                + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose() + "\n" + "errorCode:"
                + rewardBundleModel.getServerErrorCode());
        MainThreadExecutor.post(new RewardVerifyTask(this, isRewardValid, rewardAmount, rewardName, extraInfo));
    }

    @Override
    public void onSkippedVideo() {
        AdLogger.log("showRewardAd() skip");
        MainThreadExecutor.post(new RewardSkipTask(this));
    }
}
