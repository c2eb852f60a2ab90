/*
 * Callbacks the game gets during init: ad privacy setup, success with four ids, or failure with a
 * code and a message.
 */
package com.ss.union.game.sdk.core.init.callback;

/**
 * The game's init callback. onInitSuccess gets the device id, install id, ssid and user unique id.
 */
public interface LGSdkInitCallback {
    void onInitAdPrivacyConfig();

    void onInitSuccess(String did, String iid, String ssid, String uuid);

    void onInitFailed(int code, String msg);
}
