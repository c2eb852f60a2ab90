/*
 * Posted to the main thread by PlayAgainInteractionListener when the play-again video finishes,
 * and calls the callback's onVideoComplete.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class PlayAgainCompleteTask implements Runnable {
    public final PlayAgainInteractionListener listener;

    public PlayAgainCompleteTask(PlayAgainInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onVideoComplete();
    }
}
