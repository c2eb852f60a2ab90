/*
 * Posted to the main thread by RewardInteractionListener on a video error, and calls the
 * interaction callback's onVideoError.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class RewardErrorTask implements Runnable {
    public final RewardInteractionListener listener;

    public RewardErrorTask(RewardInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onVideoError();
    }
}
