/*
 * Told when the personal privacy window shows and when it closes.
 */
package com.ss.union.game.sdk.core.base.personalProtection;

public interface LGPersonalWindowCallback {
    void onShow();

    void onClose();
}
