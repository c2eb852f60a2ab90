/*
 * Forwards the host's ad start-up and device id to AdSdkInitializer.
 */
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.ad.ad_mediation.AdSdkInitializer;
import com.ss.union.game.sdk.core.base.component.AdInitCallback;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * Entry of the ad module that core reaches by reflection (TTAdComponent): starts the ad SDK with
 * the client-bidding configs from the app config.
 */
public final class LGAdInit {

    public static void init(String adAppId, String adAppName, String adPublisherDid, boolean isDebug, AdInitCallback callback) {
        // Both bidding configs are read from ConfigManager at call time, so init uses whatever it
        // holds then. The callback is handed on untouched.
        AdSdkInitializer.init(adAppId, adAppName, adPublisherDid, isDebug,
                ConfigManager.AdConfig.getClientBiddingConfig(), ConfigManager.AdConfig.getAdnAppsConfig(), callback);
    }

    public static void syncDidToAd(String did) {
        AdSdkInitializer.syncDidToAd(did);
    }
}
