/*
 * Unchecked, so callers need not declare it; it only carries a cause.
 */
package com.ss.union.game.sdk.common.util.reflect;

public class ReflectException extends RuntimeException {

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
