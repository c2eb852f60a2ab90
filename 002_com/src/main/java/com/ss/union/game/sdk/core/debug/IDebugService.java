/*
 * A debug service that gives the SDK version text and page, and starts and stops background music.
 */
package com.ss.union.game.sdk.core.debug;

public interface IDebugService {
    String getSdkVersion();

    void showSdkVersion();

    void playBackgroundMusic();

    void stopBackgroundMusic();
}
