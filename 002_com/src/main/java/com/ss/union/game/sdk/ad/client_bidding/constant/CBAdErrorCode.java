/*
 * Adapters append a detail to msg, and LOAD_ERROR's trailing space separates the two, as in "load
 * error KS not init".
 */
package com.ss.union.game.sdk.ad.client_bidding.constant;

/** Errors the adapters report when the network gives none. */
public enum CBAdErrorCode {
    LOAD_ERROR(-1001, "load error "),
    VIDEO_ERROR(-1002, "video error");

    public final int code;
    public final String msg;

    CBAdErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
