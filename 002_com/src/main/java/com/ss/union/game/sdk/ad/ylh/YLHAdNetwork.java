/*
 * Connects the YLH network to the client-bidding layer. init hands the context and config to
 * YlhInitManager, and each of the six create methods builds a new, unloaded ad object for one
 * format. Creation depends on YlhInitManager.isInitSuccess(), so init must have succeeded first;
 * otherwise the method logs and returns null, and callers must check for null before loading.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.content.Context;

import com.ss.union.game.sdk.ad.client_bidding.api.ICBAdNetwork;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBBannerAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBFullScreenAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBSplashAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;

public class YLHAdNetwork implements ICBAdNetwork {
    @Override
    public void init(Context context, CBAdnConfigBean adnConfig) {
        logMessage("start init");
        // No init result is returned here; the later create calls read it through isInitSuccess.
        YlhInitManager.init(context, adnConfig);
    }

    @Override
    public ICBSplashAd createSplashAd() {
        if(YlhInitManager.isInitSuccess()) {
            // A fresh instance per call; no ad object is cached or shared between requests.
            return new YlhSplashAd();
        } else {
            logMessage("createNativeExpressAd fail ,YLH not init success");
            return null;
        }
    }

    @Override
    public ICBBannerAd createBannerAd() {
        if(YlhInitManager.isInitSuccess()) {
            return new YlhBannerAd();
        } else {
            logMessage("createBannerAd fail ,YLH not init success");
            return null;
        }
    }

    @Override
    public ICBInterstitialAd createInterstitialAd() {
        if(YlhInitManager.isInitSuccess()) {
            return new YlhInterstitialAd();
        } else {
            logMessage("createInterstitialAd fail ,YLH not init success");
            return null;
        }
    }

    @Override
    public ICBNativeExpressAd createNativeExpressAd() {
        if(YlhInitManager.isInitSuccess()) {
            return new YlhNativeExpressAd();
        } else {
            logMessage("createNativeExpressAd fail ,YLH not init success");
            return null;
        }
    }

    @Override
    public ICBRewardAd createRewardAd() {
        if(YlhInitManager.isInitSuccess()) {
            return new YlhRewardAd();
        } else {
            logMessage("createRewardAd fail ,YLH not init success");
            return null;
        }
    }

    @Override
    public ICBFullScreenAd createFullScreenAd() {
        if(YlhInitManager.isInitSuccess()) {
            return new YlhFullScreenAd();
        } else {
            logMessage("createFullScreenAd fail ,YLH not init success");
            return null;
        }
    }

    private void logMessage(String message) {
        // Logged with an empty slot id because this object is not tied to one slot.
        YlhLogger.log("YLHAdNetwork", "", message);
    }
}
