/*
 * Builds HTTPS request URLs against an SDK domain chosen by the debug flag in
 * ConfigManager.AppConfig: debug selects the sandbox host, otherwise the release host is used.
 * path, getCurrentDomain and getServerEnv all go through getCurrentDomainEnum, so they switch
 * together when that flag changes, while onlineHost always uses the release host.
 */
package com.ss.union.game.sdk.core.base.constant;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * 记录域名
 */
public final class LGUris {

    public static final String HTTP_SCHEME = "http://";
    public static final String HTTPS_SCHEME = "https://";

    public static String path(String pathStr) {
        return HTTPS_SCHEME + getCurrentDomain() + pathStr;
    }

    public static String onlineHost() {
        return HTTPS_SCHEME + LGUris.CurrentDomainEnv.RELEASE.getDomainStr();
    }

    public static String getServerEnv() {
        return getCurrentDomainEnum().toString();
    }

    /**
     * 返回当前环境使用的域名
     */
    public static String getCurrentDomain() {
        return getCurrentDomainEnum().getDomainStr();
    }

    public static CurrentDomainEnv getCurrentDomainEnum() {
        if (ConfigManager.AppConfig.isDebug()) {
            return LGUris.CurrentDomainEnv.SANDBOX;
        } else {
            return LGUris.CurrentDomainEnv.RELEASE;
        }
    }

    public enum CurrentDomainEnv {
        RELEASE("sdk.example"), // 线上环境使用
        PREVIEW("preview-sdk.example"),
        BOE("boe-sdk.example"), // BOE环境使用
        SANDBOX("sandbox-sdk.example"); // 沙箱模式使用

        public final String domain;

        CurrentDomainEnv(String domain) {
            this.domain = domain;
        }

        public String getDomainStr() {
            return this.domain;
        }

        /**
         * Matches a domain string, not the constant's name. Any unmatched value, including null or
         * the release domain itself, maps to RELEASE.
         */
        public static CurrentDomainEnv valueToEnum(String name) {
            if (PREVIEW.getDomainStr().equals(name)) {
                return PREVIEW;
            } else if (BOE.getDomainStr().equals(name)) {
                return BOE;
            } else if (SANDBOX.getDomainStr().equals(name)) {
                return SANDBOX;
            }
            return RELEASE;
        }
    }

    public static boolean isReleaseEnv(){
        return !ConfigManager.AppConfig.isDebug();
    }

    /**
     * url中包含game_sdk字段时视为SDK请求
     */
    public static boolean isGameSdkUrl(String url) {
        // This is a plain substring test, so "game_sdk" anywhere in the url counts, including in
        // the query.
        return !TextUtils.isEmpty(url) && url.contains("game_sdk");
    }

}
