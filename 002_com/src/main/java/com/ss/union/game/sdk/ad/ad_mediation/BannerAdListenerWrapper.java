/*
 * Sits between the banner loader and the game's listener, and replaces the loaded ad with a
 * BannerAdWrapper tagged with the request's code id. The wrapper is built on the first load and
 * reused afterwards, so a repeated load hands back the first ad. A null game listener turns every
 * callback into a no-op.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService.MediationBannerAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;

public class BannerAdListenerWrapper implements MediationBannerAdListener {
    public MediationBannerAdListener listener;
    public LGMediationAdNativeBannerAdDTO dto;
    public BannerAdWrapper bannerAdWrapper;

    public BannerAdListenerWrapper(LGMediationAdNativeBannerAdDTO dto, MediationBannerAdListener listener) {
        this.listener = listener;
        this.dto = dto;
    }

    @Override
    public void onBannerAdLoad(LGMediationAdBannerAd ad) {
        if (listener == null) {
            return;
        }
        if (bannerAdWrapper == null) {
            // A null dto gives an empty code id instead of an exception.
            bannerAdWrapper = new BannerAdWrapper(dto != null ? dto.codeID : "", ad);
        }
        listener.onBannerAdLoad(bannerAdWrapper);
    }

    @Override
    public void onError(int code, String msg) {
        if (listener == null) {
            return;
        }
        listener.onError(code, msg);
    }
}
