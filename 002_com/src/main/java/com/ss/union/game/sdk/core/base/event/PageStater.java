/*
 * Sends SDK events to AppLogManager. Each event starts from a fresh copy of the EventJSONHeaders
 * fields, the event's own params are added on top, and the result goes out as a V3 event. V1 turns
 * the older four-value form into params and then takes the same path.
 */
package com.ss.union.game.sdk.core.base.event;

import android.content.Context;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends SDK events through AppLog, each with the EventJSONHeaders fields.
 */
public final class PageStater {
    private static Context context;

    public static void init(Context ctx, Object config) {
        context = ctx;
    }

    public static void onEvent(String event, Map<String, String> params) {
        // Any exception while building or sending the event drops that event silently.
        try {
            JSONObject json = EventJSONHeaders.getInstance().toJson();
            // Params are put after the headers, so a param with a header's key wins. A null param
            // value makes org.json remove that key.
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            AppLogManager.getInstance().onEventV3(event, json);
        } catch (Exception ignore) {
        }
    }

    /**
     * The older event form: category, label and a value.
     */
    public static final class V1 {
        public static void onEvent(String event, String category, String label, long extValue, long value) {
            java.util.HashMap<String, String> params = new java.util.HashMap<>();
            params.put("category", category);
            params.put("label", label);
            // Both numbers are sent as decimal strings, so extValue 0 and value 3 go out as "0"
            // and "3".
            params.put("ext_value", String.valueOf(extValue));
            params.put("value", String.valueOf(value));
            PageStater.onEvent(event, params);
        }
    }
}
