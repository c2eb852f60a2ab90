/*
 * Declares a loaded interstitial full-screen ad that can be shown in an activity, checked for
 * readiness, asked for its shown and best eCPM as text, and released. Its callback reports show,
 * click, close, completion and skip.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

import java.util.Map;

/**
 * A loaded interstitial full-screen ad.
 */
public interface LGMediationAdInterstitialFullAd {
    void showInterstitialFullAd(Activity activity);

    void setInteractionCallback(InteractionCallback callback);

    boolean isReady();

    String getEcpm();

    String getBestEcpm();

    Map<String, Object> getMediaExtraInfo();

    void destroy();

    interface InteractionCallback {
        void onInterstitialFullShow();

        void onInterstitialFullClick();

        void onInterstitialFullClosed();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
