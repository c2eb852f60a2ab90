/*
 * Declares what callers can do with a loaded banner: show it inside a parent view or in an
 * activity at left and top offsets, remove it, check readiness and prices, and receive click,
 * close, show and render events.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * A loaded banner ad.
 */
public interface LGMediationAdBannerAd {
    String getBestEcpm();

    String getEcpm();

    Map<String, Object> getMediaExtraInfo();

    boolean isReady();

    void remove();

    void setInteractionCallback(InteractionCallback callback);

    void show(Activity activity, int left, int top);

    void show(ViewGroup parent);

    interface InteractionCallback {
        void onAdClicked();

        void onAdClosed();

        void onAdShow();

        void onRenderFail(int code, String msg);

        void onRenderSuccess(View view, float width, float height);
    }
}
