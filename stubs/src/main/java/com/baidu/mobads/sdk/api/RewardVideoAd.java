// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): a placeholder reward video.
// Showing it plays at once: show, completion, reward verified, close.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import stub.ads.PlaceholderAds;

public class RewardVideoAd extends BdAd {
    public interface RewardVideoAdListener {
        void onAdShow();
        void onAdClick();
        void onAdClose(float playScale);
        void onAdFailed(String reason);
        void playCompletion();
        void onVideoDownloadSuccess();
        void onVideoDownloadFailed();
        void onAdLoaded();
        void onAdSkip(float playScale);
        void onRewardVerify(boolean verify);
    }

    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String placementId, RewardVideoAdListener listener) {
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
            listener.onVideoDownloadSuccess();
        });
    }

    public void show() {
        if (!isReady()) return;
        shown = true;
        PlaceholderAds.post(() -> {
            listener.onAdShow();
            listener.playCompletion();
            listener.onRewardVerify(true);
            listener.onAdClose(1f);
        });
    }
}
