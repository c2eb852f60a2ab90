/*
 * Holds one bridge message and converts it to and from a JSON object with type, payload, requestId
 * and __isBridgeEvent__ keys.
 */
package com.ss.union.game.sdk.common.webview.jsbridge;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeModel {
    public static final String KEY_TYPE = "type";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_REQUEST_ID = "requestId";
    public static final String KEY_IS_BRIDGE_EVENT = "__isBridgeEvent__";
    @NonNull
    public String type;

    public JSONObject payload;

    public String requestId;

    public boolean isBridgeEvent = true;

    /**
     * Absent keys give empty strings for type and requestId, null for payload, and false for
     * isBridgeEvent, which replaces its default of true. Malformed JSON is logged and leaves every
     * field unchanged, so a fresh model keeps type null.
     */
    public void parseWebJson(String message) {

        try {
            JSONObject object = new JSONObject(message);
            this.type = object.optString("type");
            this.payload = object.optJSONObject("payload");
            this.requestId = object.optString("requestId");
            this.isBridgeEvent = object.optBoolean("__isBridgeEvent__");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            // putOpt skips null values, so a null payload or requestId is left out of the output,
            // while isBridgeEvent, a primitive, is always written.
            object.putOpt("type", type);
            object.putOpt("payload", payload);
            object.putOpt("requestId", requestId);
            object.putOpt("__isBridgeEvent__", isBridgeEvent);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();

    }
}
