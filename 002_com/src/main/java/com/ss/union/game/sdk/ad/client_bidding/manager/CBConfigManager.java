/*
 * Turns two JSON strings from the app config into started ad networks and registered bidding
 * placements, with every public entry point holding the class lock. initConfig is the entry point.
 * It refreshes the adn apps from ConfigManager and skips a repeat of the same pair of strings. It
 * then starts the networks before registering the placements, so each placement's loader factory
 * can find its network through getNetwork at load time. All of this state is static and shared.
 */
package com.ss.union.game.sdk.ad.client_bidding.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomAdn;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;
import com.ss.union.game.sdk.ad.LGAdManager;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBAdNetwork;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Client-bidding configuration: the ad networks' apps (adn_apps) and the bidding config
 * (bidding_conf) from the app config. Each network of adn_apps is created from its adapter's class
 * name and started with its app id; bidding_conf names, per mediation code id, the networks'
 * placements that bid on it: {"code id": [{"adn": "baidu", "rit": "placement", "type": "reward"}]}
 * (types: splash, reward, full_screen, interstitial, banner, native, native_express). Each placement
 * is registered with the mediation as a custom network whose adapter the network creates per load.
 */
public final class CBConfigManager {
    /** The adapter class of each network name adn_apps may give. */
    static final Map<String, String> NETWORK_CLASSES = new HashMap<>();

    static {
        // gdt and ylh map to the same adapter class, but NETWORKS is keyed by name, so each name
        // gets its own instance.
        NETWORK_CLASSES.put("baidu", "com.ss.union.game.sdk.ad.bd.BDAdNetwork");
        NETWORK_CLASSES.put("gdt", "com.ss.union.game.sdk.ad.ylh.YLHAdNetwork");
        NETWORK_CLASSES.put("ylh", "com.ss.union.game.sdk.ad.ylh.YLHAdNetwork");
        NETWORK_CLASSES.put("ks", "com.ss.union.game.sdk.ad.ks.KsAdNetwork");
    }

    /**
     * Raw JSON array text of adn_apps; initConfig replaces it whenever ConfigManager holds a
     * non-empty value.
     */
    public static String adnAppsConfig;
    /**
     * Raw JSON object text of the bidding_conf last applied; new input is compared with it to skip
     * repeats.
     */
    public static String biddingConfig;
    /** The adn apps the current bidding config was applied with. */
    public static String appliedAdnApps;
    /** The started networks by name. */
    static final Map<String, ICBAdNetwork> NETWORKS = new HashMap<>();

    /**
     * Only stores the text; nothing starts until initConfig, and a non-empty ConfigManager value
     * overrides this one there.
     */
    public static synchronized void initAdnAppsConfig(String config) {
        adnAppsConfig = config;
    }

    /**
     * The same config given again with the same adn apps (the app config step and the ad init both
     * pass it) is applied once. The adn apps are those of the same app config (the app config step
     * passes only the bidding config).
     */
    public static synchronized void initConfig(String config) {
        if (!TextUtils.isEmpty(ConfigManager.AdConfig.getAdnAppsConfig())) {
            adnAppsConfig = ConfigManager.AdConfig.getAdnAppsConfig();
        }
        // String.valueOf turns a null adnAppsConfig into "null", so the comparison never throws.
        // For example, the same bidding text given again after the adn apps went from null to a
        // JSON array is applied again.
        if (config == null || (config.equals(biddingConfig) && String.valueOf(adnAppsConfig).equals(appliedAdnApps))) {
            return;
        }
        biddingConfig = config;
        appliedAdnApps = String.valueOf(adnAppsConfig);
        // Networks start first; the factories look their network up at load time, so a network
        // started on a later call still serves these placements.
        startNetworks();
        registerPlacements();
    }

    /** The started network of that name, or null. */
    public static synchronized ICBAdNetwork getNetwork(String adnName) {
        return NETWORKS.get(adnName);
    }

    private static void startNetworks() {
        if (TextUtils.isEmpty(adnAppsConfig)) {
            return;
        }
        Context context = GlobalApplicationUtils.getContext();
        try {
            JSONArray apps = new JSONArray(adnAppsConfig);
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.optJSONObject(i);
                String name = app == null ? null : app.optString("adn_name", null);
                // Entries with no adn_name, or with a name not in NETWORK_CLASSES, are skipped
                // without a log line.
                String className = name == null ? null : NETWORK_CLASSES.get(name);
                if (className == null) {
                    continue;
                }
                CBAdnConfigBean bean = new CBAdnConfigBean();
                bean.adn_name = name;
                bean.adn_app_id = app.optString("adn_app_id");
                // Personal ads are on unless the mediation's status is exactly "0"; a null status
                // also counts as on.
                bean.isOpenPersonalAds = !"0".equals(LGAdManager.getMediationAdService().personalizedAdsStatus());
                try {
                    // A network already made is started again with the config (its own start
                    // ignores a repeat once it has succeeded).
                    ICBAdNetwork network = NETWORKS.get(name);
                    if (network == null) {
                        // A class that cannot be loaded or instantiated is caught below, and only
                        // that network is skipped.
                        network = (ICBAdNetwork) Class.forName(className).newInstance();
                        NETWORKS.put(name, network);
                    }
                    network.init(context, bean);
                } catch (Exception e) {
                    AdLogger.log("CBConfigManager: cannot start " + name + ": " + e);
                }
            }
        } catch (Exception e) {
            // Text that does not parse as an array starts no network; placements are still
            // registered afterwards.
            AdLogger.log("CBConfigManager: bad adn_apps " + e);
        }
    }

    private static void registerPlacements() {
        // Clears every registration first, so a new bidding config fully replaces the old one.
        MediationCustomAdn.clear();
        try {
            JSONObject conf = new JSONObject(biddingConfig);
            for (Iterator<String> it = conf.keys(); it.hasNext(); ) {
                String codeId = it.next();
                JSONArray placements = conf.optJSONArray(codeId);
                // A code id whose value is not an array is skipped by the null check.
                for (int i = 0; placements != null && i < placements.length(); i++) {
                    JSONObject p = placements.optJSONObject(i);
                    if (p == null) continue;
                    // Captured so that each create call resolves the network by name when it runs,
                    // not when the placement is registered.
                    final String adn = p.optString("adn");
                    MediationCustomAdn.register(codeId, adn, p.optString("rit"), p.optString("type"), new MediationCustomAdn.LoaderFactory() {
                        @Override
                        public MediationCustomLoader create(String adType) {
                            return createAd(getNetwork(adn), adType);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // If the text does not parse, nothing is registered, because the clear above has
            // already run.
            AdLogger.log("CBConfigManager: bad bidding_conf " + e);
        }
    }

    /** The network's adapter for the ad type; null when the network is not started or has none. */
    static MediationCustomLoader createAd(ICBAdNetwork network, String adType) {
        if (network == null) return null;
        // Both native types map to createNativeExpressAd; an unknown or missing type returns null.
        switch (adType) {
            case "splash": return network.createSplashAd();
            case "reward": return network.createRewardAd();
            case "full_screen": return network.createFullScreenAd();
            case "interstitial": return network.createInterstitialAd();
            case "banner": return network.createBannerAd();
            case "native":
            case "native_express": return network.createNativeExpressAd();
            default: return null;
        }
    }
}
