/*
 * Verdicts arrive as plain ints, so implementers compare against the literal codes.
 */
package com.ss.union.game.sdk.core.antiAddiction.callback;

/**
 * The anti-addiction verdict for the game: 1 the player may play, 2 the player is blocked.
 */
public interface LGAntiAddictionResultCallback {
    void onTriggerAntiAddictionResult(int result);
}
