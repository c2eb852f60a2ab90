/*
 * Gives every playback callback an empty body, so a listener overrides only the events it needs.
 */
package com.ss.union.game.sdk.common.audio.inter;

/**
 * Playback events; override the ones needed.
 */
public class AudioPlayListenerAdapter {
    public void onError(int errorCode, String msg) {
    }

    public void onPlayCompletion() {
    }

    public void onStop() {
    }
}
