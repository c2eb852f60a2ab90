// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the relay of a custom network's
// events after its ad has won; each ad kind overrides what it relays.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomNativeAd;

import java.util.List;
import java.util.Map;

abstract class CustomEvents implements MediationCustomLoader.Listener {
    @Override
    public void onLoadSuccess(double ecpm, List<? extends MediationCustomNativeAd> nativeAds) {
    }

    @Override
    public void onLoadFail(int code, String msg) {
    }

    @Override
    public void onRewardVerify(boolean verify, float amount, String name, Map<String, Object> extra) {
    }
}
