/*
 * Carries the reward-arrived flag, reward type and extra bundle of a play-again ad to the main
 * thread and hands them to the callback's onRewardVerify.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.os.Bundle;

import com.ss.union.game.sdk.ad.ad_mediation.util.AdUtil;

public class PlayAgainRewardTask implements Runnable {
    public final PlayAgainInteractionListener listener;
    public final boolean rewardVerify;
    public final int rewardType;
    public final Bundle bundle;

    public PlayAgainRewardTask(PlayAgainInteractionListener listener, boolean rewardVerify, int rewardType, Bundle bundle) {
        this.listener = listener;
        this.rewardVerify = rewardVerify;
        this.rewardType = rewardType;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // AdUtil.bundleToHashMap turns the bundle into a map only when the task runs, not when it
        // is built.
        listener.callback.onRewardVerify(rewardVerify, rewardType, AdUtil.bundleToHashMap(bundle));
    }
}
