/*
 * Posted to the main thread by RewardInteractionListener when the ad closes, and calls the
 * interaction callback's onRewardedAdClosed.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class RewardCloseTask implements Runnable {
    public final RewardInteractionListener listener;

    public RewardCloseTask(RewardInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onRewardedAdClosed();
    }
}
