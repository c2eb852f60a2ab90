/*
 * Receives a rendered ad's events keyed by network source and request id; BottomBannerAdRender
 * sends register, show, expose and click with a null bundle.
 */
package com.torbedor.shortplay.ad.ad_render;

import android.os.Bundle;
import android.view.View;

/** What a rendered ad reports, by network source and request id. */
public interface IAdRenderListener {
    void onAdRegister(String adSource, String reqId, Bundle bundle, View view);

    void onAdShow(String adSource, String reqId, Bundle bundle);

    void onAdExpose(String adSource, String reqId, Bundle bundle);

    void onAdClick(String adSource, String reqId, Bundle bundle);

    void onAdDismissed(String adSource, String reqId, Bundle bundle);

    void onCustomEvent(String eventId, Bundle bundle, Object... objects);
}
