// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): a placeholder splash: its view starts the show
// once on screen, a tap is a click, and it ends when its time is up.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import stub.ads.PlaceholderAds;

public class KsSplashScreenAd extends KsAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();
        void onAdShowError(int code, String msg);
        void onAdShowStart();
        void onAdShowEnd();
        void onDownloadTipsDialogShow();
        void onDownloadTipsDialogDismiss();
        void onDownloadTipsDialogCancel();
        void onSkippedAd();
    }

    KsSplashScreenAd(long posId) {
        super(posId);
    }

    public boolean isAdEnable() { return !shown; }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        TextView view = PlaceholderAds.view(context, "快手开屏 " + posId, Color.rgb(0xff, 0x55, 0x00));
        // No skip button is drawn here, so onSkippedAd never fires, unlike the Kuaishou splash,
        // which has one.
        view.setOnClickListener(v -> listener.onAdClicked());
        PlaceholderAds.whenShown(view, () -> {
            shown = true;
            listener.onAdShowStart();
            PlaceholderAds.postDelayed(listener::onAdShowEnd, PlaceholderAds.SPLASH_MS);
        });
        return view;
    }
}
