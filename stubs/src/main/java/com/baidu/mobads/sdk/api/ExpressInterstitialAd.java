// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): a placeholder interstitial.
// Shown, it is exposed and then closed.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import stub.ads.PlaceholderAds;

public class ExpressInterstitialAd extends BdAd {
    public interface InterAdDownloadWindowListener {
        void adDownloadWindowShow();
        void adDownloadWindowClose();
        void onADPermissionShow();
        void onADPermissionClose();
        void onADPrivacyClick();
        void onADPrivacyClose();
    }

    public interface InterstitialAdDislikeListener {
        void interstitialAdDislikeClick();
    }

    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) { this.listener = listener; }
    public void setDownloadListener(InterAdDownloadWindowListener listener) { }
    public void setAdDislikeListener(InterstitialAdDislikeListener listener) { }

    public void load() {
        String error = refuse();
        PlaceholderAds.post(() -> {
            if (listener == null) return;
            if (error != null) {
                listener.onNoAd(3040, error);
                return;
            }
            loaded = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    /**
     * Exposure and close follow at once here; the Baidu SDK shows the ad and closes it only when
     * the user does.
     */
    public void show(Activity activity) {
        if (!isReady()) return;
        shown = true;
        PlaceholderAds.post(() -> {
            listener.onADExposed();
            listener.onAdClose();
        });
    }
}
