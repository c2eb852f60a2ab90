/*
 * Keeps one shared map of header fields, filled by id and config updates, and every SDK event
 * starts from it through toJson. Both update and toJson lock the instance, so a copy is never
 * taken in the middle of an update.
 */
package com.ss.union.game.sdk.core.base.event;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Header fields added to every SDK event.
 */
public final class EventJSONHeaders {
    private static final EventJSONHeaders INSTANCE = new EventJSONHeaders();
    private final Map<String, String> headers = new HashMap<>();

    public static EventJSONHeaders getInstance() {
        return INSTANCE;
    }

    /**
     * A null key is ignored and a null value is stored as "", so every header holds a string.
     */
    public synchronized void update(String key, String value) {
        if (key != null) {
            headers.put(key, value == null ? "" : value);
        }
    }

    public void updateOnlineAppId(String secretAppId) {
        update("online_app_id", secretAppId);
    }

    public void updateDid(String did) {
        update("device_id", did);
    }

    public void updateIid(String iid) {
        update("install_id", iid);
    }

    public void updateOaid(String oaid) {
        update("oaid", oaid);
    }

    public void updateDeviceAdultInfo(boolean adult) {
        // The flag is stored as "1" for an adult and "0" otherwise.
        update("is_adult", adult ? "1" : "0");
    }

    /**
     * The headers as a JSON object, ready to take an event's own params.
     */
    public synchronized JSONObject toJson() {
        // The new JSONObject copies the map, so params put into it never reach the shared headers.
        return new JSONObject(headers);
    }
}
