/*
 * Forwards native ad callbacks to the game's listener. Each ad in the loaded list is wrapped in a
 * NativeAdWrapper tagged with the request's code id. Errors pass through unchanged, and a null
 * listener silences both callbacks.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService.MediationNativeAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdListenerWrapper implements MediationNativeAdListener {
    public MediationNativeAdListener listener;
    public LGMediationAdNativeAdDTO dto;
    public List<LGMediationAdNativeAd> nativeAds;

    public NativeAdListenerWrapper(LGMediationAdNativeAdDTO dto, MediationNativeAdListener listener) {
        this.listener = listener;
        this.dto = dto;
    }

    @Override
    public void onError(int code, String msg) {
        if (listener == null) {
            return;
        }
        listener.onError(code, msg);
    }

    @Override
    public void onNativeAdLoad(List<LGMediationAdNativeAd> ad) {
        if (listener == null) {
            return;
        }

        // The wrapped list is built only once, so later load callbacks resend that first list and
        // ignore their own ads. ad must be non-null here.
        if (nativeAds == null) {
            nativeAds = new ArrayList<>();
            for (LGMediationAdNativeAd nad : ad) {
                // A null dto yields an empty code id.
                nativeAds.add(new NativeAdWrapper(dto != null ? dto.codeID : "", nad));
            }
        }
        listener.onNativeAdLoad(nativeAds);
    }
}
