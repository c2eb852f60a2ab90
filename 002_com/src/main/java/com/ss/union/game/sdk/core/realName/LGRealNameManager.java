/*
 * Lets the game set where the results of real-name verification are delivered.
 */
package com.ss.union.game.sdk.core.realName;

import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

/**
 * The game's handle on real-name verification: where its results go.
 */
public interface LGRealNameManager {
    void setRealNameCallback(LGRealNameCallback callback);
}
