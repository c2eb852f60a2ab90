/*
 * The result of ad initialisation: success, or failure with a code and a message.
 */
package com.ss.union.game.sdk.core.base.component;

public interface AdInitCallback {
    void success();

    void fail(int code, String msg);
}
