package com.ss.union.game.sdk.ad.client_bidding.manager;

/**
 * Client-bidding configuration: the ad networks' apps (adn_apps) and the bidding config
 * (bidding_conf) from the app config.
 */
public final class CBConfigManager {
    public static String adnAppsConfig;
    public static String biddingConfig;
    /** The adn apps the current bidding config was applied with. */
    public static String appliedAdnApps;

    public static synchronized void initAdnAppsConfig(String config) {
        adnAppsConfig = config;
    }

    /**
     * The same config given again with the same adn apps (the app config step and the ad init both
     * pass it) is applied once.
     */
    public static synchronized void initConfig(String config) {
        if (config == null || (config.equals(biddingConfig) && String.valueOf(adnAppsConfig).equals(appliedAdnApps))) {
            return;
        }
        biddingConfig = config;
        appliedAdnApps = String.valueOf(adnAppsConfig);
    }
}
