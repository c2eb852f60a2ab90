/*
 * Posted to the main thread by RewardInteractionListener when the video is skipped, and calls the
 * interaction callback's onSkippedVideo.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class RewardSkipTask implements Runnable {
    public final RewardInteractionListener listener;

    public RewardSkipTask(RewardInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onSkippedVideo();
    }
}
