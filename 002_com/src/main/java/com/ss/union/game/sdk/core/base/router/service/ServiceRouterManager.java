/*
 * Holds one shared CrashRouter, which decides whether game exceptions are caught and passes caught
 * ones to ApmManager.
 */
package com.ss.union.game.sdk.core.base.router.service;

import com.ss.union.game.sdk.core.apm.ApmManager;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;

/**
 * Services the SDK's modules reach each other through.
 */
public final class ServiceRouterManager {
    private static final CrashRouter CRASH_ROUTER = new CrashRouter();

    public static CrashRouter getCrashRouter() {
        return CRASH_ROUTER;
    }

    /**
     * Catching the game's exceptions is on when the server config enables it.
     */
    public static final class CrashRouter {
        public boolean enableCrashStatistics() {
            // The server config is read on every call, so a config change applies from the next
            // check.
            return GameOptionConfig.GameOption.OtherConfig.isEnableCatch();
        }

        public void reportException(String module, Throwable throwable) {
            // String.valueOf turns a null message into the text "null", so every report has a
            // message.
            ApmManager.sdkCatchException(module, String.valueOf(throwable.getMessage()), throwable);
        }
    }
}
