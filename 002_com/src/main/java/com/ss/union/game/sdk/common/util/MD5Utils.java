/*
 * Hashes strings to 32 lower-case hex characters. %02x pads each byte and formats negative bytes
 * as unsigned, and any failure, such as a null source, returns an empty string.
 */
package com.ss.union.game.sdk.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class MD5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String getMD5Str(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
