// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): a placeholder interstitial: shown, it starts,
// plays to its end and closes.
package com.kwad.sdk.api;

import android.app.Activity;

import stub.ads.PlaceholderAds;

public class KsInterstitialAd extends KsAd {
    public interface AdInteractionListener {
        void onAdClicked();
        void onPageDismiss();
        void onVideoPlayError(int code, int extra);
        void onVideoPlayEnd();
        void onVideoPlayStart();
        void onSkippedAd();
        void onAdShow();
        void onAdClosed();
    }

    private AdInteractionListener listener;

    KsInterstitialAd(long posId) {
        super(posId);
    }

    public void setAdInteractionListener(AdInteractionListener l) { listener = l; }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || listener == null) return;
        shown = true;
        // Every event fires back to back in one main-thread task, and onAdClicked and onSkippedAd
        // never fire; the Kuaishou SDK opens a page and reports these as the video plays and the
        // user acts.
        PlaceholderAds.post(() -> {
            listener.onAdShow();
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onAdClosed();
            listener.onPageDismiss();
        });
    }
}
