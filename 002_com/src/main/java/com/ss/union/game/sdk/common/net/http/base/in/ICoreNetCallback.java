/*
 * Callback with empty defaults for the two outcomes of a request; ACoreRequestPost calls exactly
 * one of them per api call, and only when a callback was given.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

/**
 * Result of a request, on the main thread. Success means HTTP 2xx with a JSON body whose "code"
 * is 0 (or absent); everything else is an error.
 */
public class ICoreNetCallback {

    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
    }

    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
    }
}
