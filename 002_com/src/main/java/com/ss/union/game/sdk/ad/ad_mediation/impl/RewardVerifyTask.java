/*
 * Carries the reward-arrived flag, the amount and name parsed by RewardInteractionListener, and
 * the raw extra bundle to the main thread. It then hands them to the interaction callback's
 * onRewardVerify.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.os.Bundle;

import com.ss.union.game.sdk.ad.ad_mediation.util.AdUtil;

public class RewardVerifyTask implements Runnable {
    public final RewardInteractionListener listener;
    public final boolean rewardVerify;
    public final Float rewardAmount;
    public final String rewardName;
    public final Bundle bundle;

    public RewardVerifyTask(RewardInteractionListener listener, boolean rewardVerify, Float rewardAmount, String rewardName, Bundle bundle) {
        this.listener = listener;
        this.rewardVerify = rewardVerify;
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // AdUtil.bundleToHashMap turns the bundle into a map only when the task runs.
        listener.callback.onRewardVerify(rewardVerify, rewardAmount, rewardName, AdUtil.bundleToHashMap(bundle));
    }
}
