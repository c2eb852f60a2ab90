// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): events of an interstitial ad.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onAdCacheFailed();
    void onAdClose();
    void onAdCacheSuccess();
    void onAdFailed(int errorCode, String message);
    void onAdClick();
    void onADLoaded();
    void onNoAd(int errorCode, String message);
    void onVideoDownloadSuccess();
    void onVideoDownloadFailed();
    void onADExposureFailed();
    void onADExposed();
    void onLpClosed();
}
