// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): load and show events of a splash ad.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener extends SplashAdListener {
    void onAdPresent();
    void onAdClick();
    void onAdDismissed();
    void onAdSkip();
    void onAdCacheFailed();
    void onAdCacheSuccess();
    void onAdExposed();
    void onLpClosed();
}
