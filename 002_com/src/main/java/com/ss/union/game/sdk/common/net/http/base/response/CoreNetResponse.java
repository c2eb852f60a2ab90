/*
 * Holds what one request produced; callers read it through code and message, which prefer the
 * body's fields and fall back to transport details.
 */
package com.ss.union.game.sdk.common.net.http.base.response;

import org.json.JSONObject;

/**
 * A response: the whole JSON body, the HTTP code and the server's time in seconds (the body's
 * "timestamp", or the local clock when absent).
 */
public class CoreNetResponse<T extends JSONObject, R> {
    public T data;
    public int httpCode;
    public long serverTimestampS;
    public R request;
    public Throwable error;

    /**
     * The body's "code", else the HTTP code, else -1 when nothing came back.
     */
    public int code() {
        if (data != null && data.has("code")) {
            return data.optInt("code");
        }
        // For example, no body with HTTP 500 gives 500, while a connection failure leaves httpCode
        // at 0 and gives -1.
        return httpCode > 0 ? httpCode : -1;
    }

    public String message() {
        if (data != null && data.has("message")) {
            return data.optString("message");
        }
        // Without a message in the body, returns the exception text when one occurred, otherwise a
        // string such as "http 404".
        return error != null ? String.valueOf(error.getMessage()) : "http " + httpCode;
    }
}
