/*
 * The operations a sound player offers: start from a URL or an asset, query its state, and stop.
 */
package com.ss.union.game.sdk.common.audio.inter;

public interface IAudioControl {
    boolean isPlaying();

    void play(String url);

    void playAsset(String assetName);

    String getPlayUrl();

    void stop();
}
