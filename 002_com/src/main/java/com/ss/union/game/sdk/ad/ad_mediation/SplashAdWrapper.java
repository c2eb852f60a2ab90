/*
 * Adapts a loaded splash ad for callers by pairing it with the code id of the placement that
 * produced it and forwarding every interface call unchanged to the wrapped ad.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.view.ViewGroup;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;

import java.util.Map;

/**
 * The splash ad handed to the caller: the loaded ad, tagged with its placement's code id.
 */
public class SplashAdWrapper implements LGMediationAdSplashAd {
    /**
     * Kept only as a tag; none of the forwarded calls read it.
     */
    public final String codeID;
    /**
     * Must be non-null, since every forwarding method calls it without a check.
     */
    public final LGMediationAdSplashAd ad;

    public SplashAdWrapper(String codeID, LGMediationAdSplashAd ad) {
        this.codeID = codeID;
        this.ad = ad;
    }

    @Override public void showSplashAd(ViewGroup container) { ad.showSplashAd(container); }
    @Override public void setInteractionCallback(InteractionCallback callback) { ad.setInteractionCallback(callback); }
    @Override public String getEcpm() { return ad.getEcpm(); }
    @Override public Map<String, Object> getMediaExtraInfo() { return ad.getMediaExtraInfo(); }
    @Override public void destroy() { ad.destroy(); }
}
