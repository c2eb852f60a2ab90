/*
 * Version constants for this SDK and two other SDKs; the integer code equals the dotted name with
 * its dots removed.
 */
package com.ss.union.game.sdk.core.base.constant;

public final class SDKVersion {
    public static final String LG_SDK_VERSION_NAME = "1.0.4.2";

    public static final int LG_SDK_VERSION_CODE = 1042;

    public static final String SDK_VERSION_APPLOG = "6.15.4";
    public static final String SDK_VERSION_AD_PANGOLIN = "6.1.3.5";
}
