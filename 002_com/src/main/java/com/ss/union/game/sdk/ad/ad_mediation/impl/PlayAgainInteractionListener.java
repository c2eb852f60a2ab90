/*
 * Turns the ad SDK's reward-video events for a play-again ad into calls on an
 * IPlayAgainInteractionCallback. Each event is logged and wrapped in a small Runnable task that
 * keeps this listener. The task is posted through MainThreadExecutor, so the callback runs on the
 * main thread. The show event goes through PlayAgainShowEcpmTask, which in distribution mode has
 * the outer RewardVideoAdImpl report the show to the server before onRewardedAdShow fires. Rewards
 * are delivered from onRewardArrived, while the deprecated onRewardVerify only logs.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.bean.RewardBundleModel;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

public class PlayAgainInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

    /**
     * In distribution mode, its requestPlayAgainShowEcpm sends the show report.
     */
    public final RewardVideoAdImpl outer;
    /**
     * The bound ad, whose media extra info PlayAgainShowEcpmTask reads for the show ecpm string.
     */
    public final TTRewardVideoAd rewardVideoAd;
    /**
     * Not null when RewardVideoAdImpl builds the listener, because it binds only with a non-null
     * callback.
     */
    public final LGMediationAdRewardVideoAd.IPlayAgainInteractionCallback callback;

    public PlayAgainInteractionListener(RewardVideoAdImpl outer, TTRewardVideoAd rewardVideoAd, LGMediationAdRewardVideoAd.IPlayAgainInteractionCallback callback) {
        this.outer = outer;
        this.rewardVideoAd = rewardVideoAd;
        this.callback = callback;
    }

    @Override
    public void onAdShow() {
        AdLogger.log("play again reward show");
        MainThreadExecutor.post(new PlayAgainShowEcpmTask(this));
    }

    @Override
    public void onAdVideoBarClick() {
        AdLogger.log("paly again showRewardAd() click");
        MainThreadExecutor.post(new PlayAgainClickTask(this)
        );
    }

    @Override
    public void onAdClose() {
        AdLogger.log("play again showRewardAd() close");
        MainThreadExecutor.post(new PlayAgainCloseTask(this)
        );
    }

    @Override
    public void onVideoComplete() {
        AdLogger.log("play again showRewardAd() complete");
        MainThreadExecutor.post(new PlayAgainCompleteTask(this));
    }

    @Override
    public void onVideoError() {
        AdLogger.log("play again showRewardAd() error");
        MainThreadExecutor.post(new PlayAgainErrorTask(this));
    }

    @Override
    @Deprecated
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,
                               String errorMsg) {
        // Nothing reaches the callback from this event.
        AdLogger.log("play again RewardVideoAd onRewardVerify, rewardVerify=" + rewardVerify
                + " ,rewardAmount=" + rewardAmount + " ,rewardName=" + rewardName +
                " ,errorCode=" + errorCode
                + " ,errorMsg=" + errorMsg);
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        // The parsed amount, name, proposed percentage and server error code are only logged. The
        // task gets the reward type and the raw bundle.
        RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
        Float rewardAmount = rewardBundleModel.getRewardAmount();
        String rewardName = rewardBundleModel.getRewardName();
        AdLogger.log("play again showRewardAd() reward verify rewardVerify= " + isRewardValid + "\n奖励类型："
                + rewardType + "\n奖励名称：" + rewardName + "\n奖励数量：" + rewardAmount
                + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose() + "\n" + "errorCode:"
                + rewardBundleModel.getServerErrorCode());
        MainThreadExecutor.post(new PlayAgainRewardTask(this, isRewardValid, rewardType, extraInfo));
    }

    @Override
    public void onSkippedVideo() {
        AdLogger.log("play again showRewardAd() skip");
        MainThreadExecutor.post(new PlayAgainSkipTask(this)
        );
    }
}
