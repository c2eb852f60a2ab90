/*
 * Requests native ads for one placement and wraps each returned item in a YlhNativeExpressAdView
 * before reporting them to the client-bidding base class. loadInThread builds a NativeUnifiedAD
 * whose listener turns each outcome into one callback: callNativeAdLoaded with the list of views,
 * or callAdLoadFailed with a code and a message.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.ArrayList;
import java.util.List;

/** Loads Tencent (YLH) self-rendered native ads and hands them on as YlhNativeExpressAdViews. */
public class YlhNativeExpressAd extends ICBNativeExpressAd {
    public String ritId;

    @Override
    public void loadInThread(final Context context, Object bean) {
        final CBNativeExpressAdRequestBean requestBean = (CBNativeExpressAdRequestBean) bean;
        // Stored before the request so the listener and the log lines can name the placement.
        ritId = requestBean.ritId;
        YlhLogger.log("YLHNativeExpressAd", ritId, "start load");
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, ritId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null or empty list is still a failure, reported with the load error code and
                // "no ad" appended to its message.
                if (list == null || list.isEmpty()) {
                    callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad");
                    return;
                }
                List<CBLGNativeAdView> views = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Each view gets its own id from the placement and its index; for example,
                    // placement p with three ads gives p_0, p_1 and p_2.
                    views.add(new YlhNativeExpressAdView(context, list.get(i), ritId + "_" + i, requestBean.adSlot));
                }
                callNativeAdLoaded(views);
            }

            @Override
            public void onNoAD(AdError adError) {
                // A null error falls back to the generic load error code and message.
                callAdLoadFailed(adError != null ? adError.getErrorCode() : CBAdErrorCode.LOAD_ERROR.code,
                        adError != null ? adError.getErrorMsg() : CBAdErrorCode.LOAD_ERROR.msg);
            }
        });
        // At least one ad is always asked for: a missing slot asks for 1, a count of 0 or below is
        // raised to 1, and a count of 3 is passed unchanged.
        nativeUnifiedAD.loadData(requestBean.adSlot == null ? 1 : Math.max(1, requestBean.adSlot.getAdCount()));
    }

    @Override
    public void showInUIThread(ViewGroup container) {
    }
}
