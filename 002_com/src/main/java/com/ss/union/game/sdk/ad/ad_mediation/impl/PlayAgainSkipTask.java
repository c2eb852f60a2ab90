/*
 * Posted to the main thread by PlayAgainInteractionListener when the play-again video is skipped,
 * and calls the callback's onSkippedVideo.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class PlayAgainSkipTask implements Runnable {
    public final PlayAgainInteractionListener listener;

    public PlayAgainSkipTask(PlayAgainInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onSkippedVideo();
    }
}
