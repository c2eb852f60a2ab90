// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): load events of a splash ad.
package com.baidu.mobads.sdk.api;

public interface SplashAdListener {
    void onADLoaded();
    void onAdFailed(String reason);
}
