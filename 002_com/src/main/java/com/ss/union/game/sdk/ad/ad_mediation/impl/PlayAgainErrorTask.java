/*
 * Posted to the main thread by PlayAgainInteractionListener on a play-again video error, and calls
 * the callback's onVideoError.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class PlayAgainErrorTask implements Runnable {
    public final PlayAgainInteractionListener listener;

    public PlayAgainErrorTask(PlayAgainInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onVideoError();
    }
}
