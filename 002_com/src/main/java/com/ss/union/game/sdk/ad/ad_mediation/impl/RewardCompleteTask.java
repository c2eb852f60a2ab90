/*
 * Posted to the main thread by RewardInteractionListener when the video finishes, and calls the
 * interaction callback's onVideoComplete.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class RewardCompleteTask implements Runnable {
    public final RewardInteractionListener listener;

    public RewardCompleteTask(RewardInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onVideoComplete();
    }
}
