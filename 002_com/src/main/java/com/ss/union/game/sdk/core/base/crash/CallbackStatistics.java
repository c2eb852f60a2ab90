/*
 * Declares two ways to wrap a game callback, and both take and return a plain Object.
 */
package com.ss.union.game.sdk.core.base.crash;

/**
 * Wraps a game callback so its exceptions are reported.
 */
public abstract class CallbackStatistics {
    public abstract Object wrapper(Object callback);

    public abstract Object createWrapper(Object callback);
}
