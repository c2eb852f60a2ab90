/*
 * Posted to the main thread by RewardInteractionListener on an ad bar click, and calls the
 * interaction callback's onRewardClick.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class RewardClickTask implements Runnable {
    public final RewardInteractionListener listener;

    public RewardClickTask(RewardInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onRewardClick();
    }
}
