/*
 * CBConfigManager registers this factory under the name ks. init hands the adn app id and the
 * personal-ads switch to KsAdSDK. Each create method first checks that the SDK's load manager
 * exists and only then returns a new adapter, so a start that failed or has not happened yields
 * null and the mediation gets no loader.
 */
package com.ss.union.game.sdk.ad.ks;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBAdNetwork;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBBannerAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBFullScreenAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBSplashAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;

/**
 * Factory for the Kuaishou adapters (splash, interstitial, native). Each creator returns null until
 * the Kuaishou SDK has started; banner, full screen and reward have no Kuaishou adapter.
 */
public class KsAdNetwork implements ICBAdNetwork {

    @Override
    public void init(Context context, CBAdnConfigBean config) {
        Logger.log("KsAdNetwork", "", "start init");
        KsAdSDK.init(context, new SdkConfig.Builder().appId(config.adn_app_id).build());
        // The personal switch is set every time init runs, so a changed status takes effect when
        // networks are started again.
        KsAdSDK.setPersonalRecommend(config.isOpenPersonalAds);
    }

    private static boolean started(String what) {
        // A non-null load manager is the only sign of a successful start that is checked; each
        // failed check is logged with the caller's name.
        if (KsAdSDK.getLoadManager() != null) {
            return true;
        }
        Logger.log("KsAdNetwork", "", what + " fail, KS not init success");
        return false;
    }

    @Override
    public ICBSplashAd createSplashAd() {
        return started("createSplashAd") ? new KsSplashAd() : null;
    }

    @Override
    public ICBInterstitialAd createInterstitialAd() {
        return started("createInterstitialAd") ? new KsInterstitialAdView() : null;
    }

    @Override
    public ICBNativeExpressAd createNativeExpressAd() {
        return started("createNativeExpressAd") ? new KsNativeExpressAd() : null;
    }

    @Override
    public ICBBannerAd createBannerAd() {
        return null;
    }

    @Override
    public ICBRewardAd createRewardAd() {
        return null;
    }

    @Override
    public ICBFullScreenAd createFullScreenAd() {
        return null;
    }
}
