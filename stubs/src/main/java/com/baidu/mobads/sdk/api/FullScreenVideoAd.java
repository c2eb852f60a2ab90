// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): a placeholder full-screen video.
// Showing it plays at once: show, completion, close.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import stub.ads.PlaceholderAds;

public class FullScreenVideoAd extends BdAd {
    public interface FullScreenVideoAdListener {
        void onAdShow();
        void onAdClick();
        void onAdClose(float playScale);
        void onVideoDownloadSuccess();
        void onVideoDownloadFailed();
        void playCompletion();
        void onAdSkip(float playScale);
        void onAdFailed(String reason);
        void onAdLoaded();
    }

    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String placementId, FullScreenVideoAdListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void load() {
        String error = refuse();
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public void show() {
        if (!isReady()) return;
        shown = true;
        // Fires all three at once with no video played; the Baidu SDK fires them as a real video
        // shows, ends and closes.
        PlaceholderAds.post(() -> {
            listener.onAdShow();
            listener.playCompletion();
            listener.onAdClose(1f);
        });
    }
}
