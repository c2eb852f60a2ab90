/*
 * Fluent builder for a request: each setter returns the request for chaining, and api sends it
 * asynchronously to the given callback.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

/**
 * A request being built; api sends it.
 */
public interface ICoreNetRequest {
    ICoreNetRequest param(String key, Object value);

    ICoreNetRequest timeoutConnSecond(int seconds);

    ICoreNetRequest timeoutWriteSecond(int seconds);

    ICoreNetRequest timeoutReadSecond(int seconds);

    void api(ICoreNetCallback callback);
}
