/*
 * Declares a network plug-in: one init call with its config, then one factory per ad format
 * (splash, banner, interstitial, native, reward, full-screen), each returning that format's
 * adapter base type.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.content.Context;

import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;

/** One client-bidding network: started once with its app id, then creates an adapter per load (null if it cannot). */
public interface ICBAdNetwork {
    void init(Context context, CBAdnConfigBean config);

    ICBSplashAd createSplashAd();

    ICBBannerAd createBannerAd();

    ICBInterstitialAd createInterstitialAd();

    ICBNativeExpressAd createNativeExpressAd();

    ICBRewardAd createRewardAd();

    ICBFullScreenAd createFullScreenAd();
}
