// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): video events of a native ad.
package com.baidu.mobads.sdk.api;

public interface INativeVideoListener {
    void onCompletion();
    void onError();
    void onPause();
    void onRenderingStart();
    void onResume();
}
