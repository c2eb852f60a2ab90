/*
 * Builds Baidu-backed ad objects for the client-bidding layer and starts the Baidu SDK. init hands
 * off to BDInitializer, which finishes on a background thread and sets its success flag later on
 * the UI thread. Until that flag is set, every create method except banner logs a line and returns
 * null. Callers must therefore call init first and treat a null return as "not available yet".
 * Banner creation returns null in every case.
 */
package com.ss.union.game.sdk.ad.bd;

import android.content.Context;

import com.ss.union.game.sdk.ad.client_bidding.api.ICBAdNetwork;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBBannerAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBFullScreenAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBSplashAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;

public class BDAdNetwork implements ICBAdNetwork {

    /**
     * Every log line from this class uses the "BDAdNetwork" tag and an empty slot id, because no
     * ad slot exists at this level.
     */
    private void logMessage(String message) {
        BDLogger.log("BDAdNetwork", "", message);
    }

    @Override
    public ICBBannerAd createBannerAd() {
        // Banner has no init check, so it returns null even after the SDK has started.
        logMessage("The banner does not support bd bidding");
        return null;
    }

    @Override
    public ICBFullScreenAd createFullScreenAd() {
        if (BDInitializer.hasInitSuccess()) {
            return new BDFullScreenAd();
        }
        logMessage("createFullScreenAd fail ,BD not init success");
        return null;
    }

    @Override
    public ICBInterstitialAd createInterstitialAd() {
        if (BDInitializer.hasInitSuccess()) {
            return new BDInterstitialAd();
        }
        logMessage("createInterstitialAd fail ,BD not init success");
        return null;
    }

    @Override
    public ICBNativeExpressAd createNativeExpressAd() {
        if (BDInitializer.hasInitSuccess()) {
            return new BaiduNativeExpressAd();
        }
        logMessage("createNativeExpressAd fail ,BD not init success");
        return null;
    }

    @Override
    public ICBRewardAd createRewardAd() {
        if (BDInitializer.hasInitSuccess()) {
            return new BDRewardAd();
        }
        logMessage("createRewardAd fail ,BD not init success");
        return null;
    }

    @Override
    public ICBSplashAd createSplashAd() {
        if (BDInitializer.hasInitSuccess()) {
            return new BDSplashAd();
        }
        logMessage("createSplashAd fail ,BD not init success");
        return null;
    }

    @Override
    public void init(final Context context, final CBAdnConfigBean config) {
        logMessage("start init");
        // Returns at once; success shows up only later, through hasInitSuccess.
        BDInitializer.init(context, config);
    }
}
