// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the loader. Every load answers on the main thread with one
// placeholder ad of the asked kind, or an error when the SDK has not started or the slot has no code id.
// Custom networks registered for the code id bid against the placeholder (MediationCustomAdn); the highest
// eCPM is served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomAdn;

import java.util.ArrayList;
import java.util.List;

import stub.ads.PlaceholderAds;

public class TTAdNative {
    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);
        void onSplashLoadFail(CSJAdError error);
        void onSplashRenderSuccess(CSJSplashAd ad);
        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Null when the slot can be served, else why not. */
    private static CSJAdError refuse(AdSlot slot) {
        if (!TTAdSdk.isSdkReady()) return new CSJAdError(4000, "sdk not started");
        if (slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty()) return new CSJAdError(40006, "code id is empty");
        return null;
    }

    /**
     * The timeout is ignored in this stub, unlike the SDK, which fails the splash load once the
     * timeout passes.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        CSJAdError error = refuse(slot);
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onSplashLoadFail(error);
                return;
            }
            MediationCustomAdn.bid(context, slot, CSJSplashAd.ECPM, (custom, price, natives) -> {
                CSJSplashAd ad = new CSJSplashAd(context, slot, custom, price);
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            }, "splash");
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        CSJAdError error = refuse(slot);
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onError(error.getCode(), error.getMsg());
                return;
            }
            MediationCustomAdn.bid(context, slot, TTRewardVideoAd.ECPM, (custom, price, natives) -> {
                TTRewardVideoAd ad = new TTRewardVideoAd(slot, custom, price);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }, "reward");
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        CSJAdError error = refuse(slot);
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onError(error.getCode(), error.getMsg());
                return;
            }
            MediationCustomAdn.bid(context, slot, TTFullScreenVideoAd.ECPM, (custom, price, natives) -> {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot, custom, price);
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }, "full_screen", "interstitial");
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        CSJAdError error = refuse(slot);
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onError(error.getCode(), error.getMsg());
                return;
            }
            MediationCustomAdn.bid(context, slot, TTFeedAd.ECPM, (custom, price, natives) -> {
                List<TTFeedAd> ads = new ArrayList<>();
                if (natives != null) {
                    for (int i = 0; i < natives.size() && i < Math.max(1, slot.getAdCount()); i++) {
                        ads.add(new TTFeedAd(context, slot, custom, natives.get(i)));
                    }
                } else {
                    for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                        ads.add(new TTFeedAd(context, slot, null, null));
                    }
                }
                listener.onFeedAdLoad(ads);
            }, "native", "native_express");
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        CSJAdError error = refuse(slot);
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onError(error.getCode(), error.getMsg());
                return;
            }
            MediationCustomAdn.bid(context, slot, TTNativeExpressAd.ECPM, (custom, price, natives) -> {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                ads.add(new TTNativeExpressAd(context, slot, custom, price));
                listener.onNativeExpressAdLoad(ads);
            }, "banner");
        });
    }
}
