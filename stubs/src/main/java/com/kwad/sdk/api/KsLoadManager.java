// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): loads one placeholder ad of the asked kind on the
// main thread; a placement id of 0 or less has no ad.
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import stub.ads.PlaceholderAds;

public class KsLoadManager {
    public interface SplashScreenAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);
        void onNativeAdLoad(List<KsNativeAd> list);
    }

    private static final int NO_AD = 40003;
    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        PlaceholderAds.post(() -> {
            if (scene.getPosId() <= 0) {
                listener.onError(NO_AD, "no ad");
                return;
            }
            // Here a load fails only for a placement id of 0 or less and always brings one ad,
            // while the Kuaishou SDK requests ads from its servers.
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId()));
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        PlaceholderAds.post(() -> {
            if (scene.getPosId() <= 0) {
                listener.onError(NO_AD, "no ad");
                return;
            }
            listener.onRequestResult(1);
            List<KsInterstitialAd> list = new ArrayList<>();
            list.add(new KsInterstitialAd(scene.getPosId()));
            listener.onInterstitialAdLoad(list);
        });
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        PlaceholderAds.post(() -> {
            if (scene.getPosId() <= 0) {
                listener.onError(NO_AD, "no ad");
                return;
            }
            List<KsNativeAd> list = new ArrayList<>();
            list.add(new KsNativeAd(scene.getPosId()));
            listener.onNativeAdLoad(list);
        });
    }
}
