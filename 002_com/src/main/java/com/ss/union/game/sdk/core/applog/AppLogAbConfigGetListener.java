/*
 * Receives the remote A/B config string and whether it changed.
 */
package com.ss.union.game.sdk.core.applog;

public interface AppLogAbConfigGetListener {
    void onRemoteAbConfigGet(boolean changed, String config);
}
