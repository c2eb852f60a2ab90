/*
 * Posted to the main thread by PlayAgainInteractionListener to pass a play-again bar click to its
 * callback's onRewardClick.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class PlayAgainClickTask implements Runnable {
    public final PlayAgainInteractionListener listener;

    public PlayAgainClickTask(PlayAgainInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onRewardClick();
    }
}
