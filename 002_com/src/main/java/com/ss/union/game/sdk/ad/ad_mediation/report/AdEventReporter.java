/*
 * Sends ad lifecycle events through PageStater under fixed event names. Each event carries the
 * placement code id and ad type as string parameters, and errors also add a code and a message.
 */
package com.ss.union.game.sdk.ad.ad_mediation.report;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends ad show, click, close and error events with the placement's code id and ad type.
 */
public final class AdEventReporter {

    /**
     * Builds a fresh map on each call, so reportError can add its error keys without touching any
     * other report's parameters.
     */
    private static Map<String, String> params(String codeId, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("code_id", codeId);
        map.put("ad_type", type);
        return map;
    }

    public static void reportShow(String codeId, String type) {
        PageStater.onEvent("ohayoo_sdk_ad_show", params(codeId, type));
    }

    public static void reportClick(String codeId, String type) {
        PageStater.onEvent("ohayoo_sdk_ad_click", params(codeId, type));
    }

    public static void reportClose(String codeId, String type) {
        PageStater.onEvent("ohayoo_sdk_ad_close", params(codeId, type));
    }

    public static void reportError(String codeId, String type, String code, String msg) {
        Map<String, String> map = params(codeId, type);
        map.put("error_code", code);
        map.put("error_msg", msg);
        PageStater.onEvent("ohayoo_sdk_ad_error", map);
    }
}
