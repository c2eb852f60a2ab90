/*
 * Callback that receives a JSBridgeModel for each JavaScript message delivered to native code.
 */
package com.ss.union.game.sdk.common.webview.jsbridge;

public interface JsInvokeNativeListener {
    void onJsMessage(JSBridgeModel model);
}
