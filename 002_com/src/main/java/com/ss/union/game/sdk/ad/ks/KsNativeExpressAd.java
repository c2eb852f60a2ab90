/*
 * Native loader for Kuaishou. loadInThread reads the placement from the request bean and asks
 * KsLoadManager for native ads. It wraps each returned ad in a KsNativeAdView and reports the
 * whole list to the mediation, or else reports a load failure. showInUIThread does nothing;
 * display goes through the returned views.
 */
package com.ss.union.game.sdk.ad.ks;

import android.content.Context;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.ArrayList;
import java.util.List;

/** Loads Kuaishou native ads and hands them on as KsNativeAdViews. */
public class KsNativeExpressAd extends ICBNativeExpressAd {
    public String ritId;

    @Override
    public void loadInThread(final Context context, Object bean) {
        final CBNativeExpressAdRequestBean requestBean = (CBNativeExpressAdRequestBean) bean;
        ritId = requestBean.ritId;
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // The SDK can still be unstarted even though this adapter exists, so the load fails at
        // once instead of using a null manager.
        if (loadManager == null) {
            callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "KS not init");
            return;
        }
        Logger.log("KsNativeExpressAd", ritId, "start load");
        // Long.parseLong throws NumberFormatException on a non-numeric ritId, and nothing here
        // catches it.
        loadManager.loadNativeAd(new KsScene.Builder(Long.parseLong(ritId)).build(), new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                Logger.log("KsNativeExpressAd", ritId, "onError code = " + code + " message = " + msg);
                callAdLoadFailed(code, msg);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // An empty success is reported as a load failure with the adapter's own LOAD_ERROR
                // code.
                if (list == null || list.isEmpty()) {
                    callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad");
                    return;
                }
                List<CBLGNativeAdView> views = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Each view gets a distinct id by adding its index, so placement 123 yields
                    // 123_0, 123_1 and so on.
                    views.add(new KsNativeAdView(context, list.get(i), ritId + "_" + i, requestBean.adSlot));
                }
                callNativeAdLoaded(views);
            }
        });
    }

    @Override
    public void showInUIThread(ViewGroup container) {
    }
}
