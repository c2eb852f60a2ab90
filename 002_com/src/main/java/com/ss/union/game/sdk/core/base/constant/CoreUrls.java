/*
 * Builds every SDK server URL from one base, and each field is computed only once, when its class
 * is first loaded.
 */
package com.ss.union.game.sdk.core.base.constant;

/**
 * The SDK server's URLs. Their base is the system property "lg.sdk.server" (for example
 * http://127.0.0.1:8080) when it is set before the SDK starts, else the configured domain.
 */
public final class CoreUrls {

    public static String base() {
        String server = System.getProperty("lg.sdk.server");
        return server != null && !server.isEmpty() ? server : LGUris.HTTPS_SCHEME + LGUris.getCurrentDomain();
    }

    /**
     * These values are fixed at class load, so setting the property or switching the domain
     * afterwards leaves them as they were.
     */
    public static String URL_DISTRIBUTION_CONFIG = base() + "/game_sdk/distribution/app_config";
    public static String URL_GET_SHOW_ECPM = base() + "/game_sdk/distribution/show_ecpm";

    /**
     * This class is initialised on its own first use, so its URLs read base() at that later
     * moment.
     */
    public static final class RealName {
        public static String URL_CHECK_DEVICE_REAL_NAME = base() + "/game_sdk/real_name/device/check";
        public static String URL_IDENTIFY_VALIDATE = base() + "/game_sdk/real_name/identify/validate";
        public static String URL_DEVICE_REAL_NAME = base() + "/game_sdk/real_name/device/submit";
        public static String URL_LINK_DEVICE_REAL_NAME = base() + "/game_sdk/real_name/device/link";
        public static String URL_GET_ANTI_ADDICTION_INFO = base() + "/game_sdk/anti_addiction/info";
        public static String URL_CLEAR_REAL_NAME = base() + "/game_sdk/real_name/device/clear";
    }
}
