/*
 * Treats null and zero-length text alike as empty; whitespace alone is not empty.
 */
package com.ss.union.game.sdk.common.util;

public final class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
