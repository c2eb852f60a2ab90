/*
 * decrypt ignores its input and always throws UnsupportedOperationException, so every caller must
 * handle that exception.
 */
package com.ss.union.game.sdk.common.util;

/**
 * The app-id value is shipped encoded and its decoding is not part of this build: decrypt
 * refuses, so the ids stay empty (AppIdManager keeps no entity).
 */
public final class XORUtils {

    public static String decrypt(String encoded) {
        throw new UnsupportedOperationException("encoded value is not decoded in this build");
    }
}
