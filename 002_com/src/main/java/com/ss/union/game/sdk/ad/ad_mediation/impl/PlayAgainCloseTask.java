/*
 * Posted to the main thread by PlayAgainInteractionListener when the play-again ad closes, and
 * calls the callback's onRewardedAdClosed.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class PlayAgainCloseTask implements Runnable {
    public final PlayAgainInteractionListener listener;

    public PlayAgainCloseTask(PlayAgainInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onRewardedAdClosed();
    }
}
