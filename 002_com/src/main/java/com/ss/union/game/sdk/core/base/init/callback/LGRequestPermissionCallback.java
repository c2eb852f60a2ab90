/*
 * Receives one request's granted permissions and refused permissions as two lists.
 */
package com.ss.union.game.sdk.core.base.init.callback;

import java.util.List;

public interface LGRequestPermissionCallback {
    void onRequestPermissionResult(List<String> authorizeSuccess, List<String> authorizeFail);
}
