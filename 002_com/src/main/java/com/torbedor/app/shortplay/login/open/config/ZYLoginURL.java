/*
 * Picks the online or the sandbox login host on every call, by comparing the host's current DG
 * value with the release value.
 */
package com.torbedor.app.shortplay.login.open.config;

import com.torbedor.app.host.api.IHostKt;
import com.torbedor.app.shortvideo.DgConfig;
import com.torbedor.app.shortplay.login.util.ZYPlatformUtil;

/** The login pages' host for the current environment (DG 3 is the release build). */
public class ZYLoginURL {
    public static String getHost() {
        return IHostKt.host().getDG() == DgConfig.FORMAL ? ZYPlatformUtil.URL_HOST_ONLINE : ZYPlatformUtil.URL_HOST_SANDBOX;
    }
}
