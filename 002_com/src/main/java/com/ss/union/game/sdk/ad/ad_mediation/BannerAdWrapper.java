/*
 * Wraps a loaded banner with the code id it was loaded for. Every interface method passes straight
 * to the wrapped ad, so readiness, ecpm and display behave as the ad's own.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;

import java.util.Map;

/**
 * The banner handed to the caller: the loaded ad, tagged with its placement's code id.
 */
public class BannerAdWrapper implements LGMediationAdBannerAd {
    /**
     * Held only for readers of this object; no forwarded call uses it.
     */
    public final String codeID;
    public final LGMediationAdBannerAd ad;

    public BannerAdWrapper(String codeID, LGMediationAdBannerAd ad) {
        this.codeID = codeID;
        this.ad = ad;
    }

    @Override public String getBestEcpm() { return ad.getBestEcpm(); }
    @Override public String getEcpm() { return ad.getEcpm(); }
    @Override public Map<String, Object> getMediaExtraInfo() { return ad.getMediaExtraInfo(); }
    @Override public boolean isReady() { return ad.isReady(); }
    @Override public void remove() { ad.remove(); }
    @Override public void setInteractionCallback(InteractionCallback callback) { ad.setInteractionCallback(callback); }
    /**
     * Both show forms reach the wrapped ad unchanged, either at a left and top position or into a
     * parent view.
     */
    @Override public void show(Activity activity, int left, int top) { ad.show(activity, left, top); }
    @Override public void show(ViewGroup parent) { ad.show(parent); }
}
