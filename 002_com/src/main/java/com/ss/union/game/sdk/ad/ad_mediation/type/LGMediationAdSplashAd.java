/*
 * Declares a loaded splash ad that is shown inside a caller's container. It reports show, click
 * and close with an integer close type, and exposes its price and extra info until it is
 * destroyed.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.view.ViewGroup;

import java.util.Map;

/**
 * A loaded splash ad.
 */
public interface LGMediationAdSplashAd {
    void showSplashAd(ViewGroup container);

    void setInteractionCallback(InteractionCallback callback);

    String getEcpm();

    Map<String, Object> getMediaExtraInfo();

    void destroy();

    interface InteractionCallback {
        void onSplashAdShow();

        void onSplashAdClick();

        void onSplashAdClose(int closeType);
    }
}
