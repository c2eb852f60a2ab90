/*
 * Stand-in for the app's native signing library (JNISecurity), whose .so is not in this build.
 * It signs with HMAC-SHA256 under a key taken from the system property "jnisecurity.key" (a
 * local key of this machine's choosing; "local-dev-key" when unset). The backend stand-in
 * (stub.backend.AppBackend) checks signatures with the same setting.
 */
package com.torbedor.security;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class JNISecurity {
    public static final String KEY_PROPERTY = "jnisecurity.key";
    public static final String VERSION = "1";

    /** The signing editions the app asks for; each signs under its own derived key. */
    public enum EDITION { YIKAN, SUKAN, SUKAN_SANBOX, EVA, EVA_SANDBOX }

    private JNISecurity() {
    }

    /** Signs {@code origin} for {@code edition}. */
    public static byte[] c(EDITION edition, byte[] origin) {
        return hmac(key() + "/" + edition.name(), origin);
    }

    /**
     * Signs {@code origin} (which holds {@code timestamp}) and puts the key version and section in
     * {@code headers} as X-SIG-Ver and X-SIG-Sec.
     */
    public static byte[] d(boolean isRelease, byte[] origin, long timestamp, Map<String, String> headers) {
        String sec = isRelease ? "release" : "sandbox";
        headers.put("X-SIG-Ver", VERSION);
        headers.put("X-SIG-Sec", sec);
        return hmac(key() + "/" + sec, origin);
    }

    public static String key() {
        return System.getProperty(KEY_PROPERTY, "local-dev-key");
    }

    public static byte[] hmac(String key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
