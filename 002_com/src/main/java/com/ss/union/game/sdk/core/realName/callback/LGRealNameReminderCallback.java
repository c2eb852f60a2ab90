/*
 * Told when the real-name reminder closes.
 */
package com.ss.union.game.sdk.core.realName.callback;

public interface LGRealNameReminderCallback {
    void close();
}
