/*
 * Keeps two groups of static settings. AppConfig fills its fields from Android resources in parse,
 * passing each field's current value as the default. AdConfig holds two ad config sections as JSON
 * text. Its parse takes them from a server object and writes them to a preferences file. Its
 * getters fall back to that file while the in-memory copy is still null.
 */
package com.ss.union.game.sdk.core.base.config;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigManager {
    public static final String TAG = "ConfigManager";

    /**
     * Synchronized so two concurrent init calls do not interleave their resource reads.
     */
    public static synchronized void init() {
        AppConfig.parse();
    }

    public static final class AppConfig {

        /**
         * These initial values stay in place until parse runs, and they are passed to parse as the
         * defaults.
         */
        public static String mChannel = "";
        public static String mAppName = "";
        public static String mLoggerPrefix = "LG_LOGGER";
        public static boolean mIsDebug;
        public static boolean mUseTextureView = false;
        public static boolean mIsOpenNoNetworkWindow = true;
        public static boolean mIsActiveDeviceAntiaddiction = false;
        public static boolean mIsRealNameCheck = false;

        public static boolean isOpenNoNetworkWindow() {
            return mIsOpenNoNetworkWindow;
        }

        public static boolean isActiveDeviceAntiaddiction() {
            return mIsActiveDeviceAntiaddiction;
        }

        public static boolean isRealNameCheck() {
            return mIsRealNameCheck;
        }

        public static String mAppLogSchema = "";

        public static String appCompanyName() {
            return mAppCompanyName;
        }

        public static String mAppCompanyName = "";

        public static String appCompanyRegisterAddress() {
            return mAppCompanyRegisterAddress;
        }

        public static String mAppCompanyRegisterAddress = "";

        public static String appPrivacyUpdateTime() {
            return mAppPrivacyUpdateTime;
        }

        public static String appPrivacyValidTime() {
            return mAppPrivacyValidTime;
        }

        public static String mAppPrivacyUpdateTime = "";
        public static String mAppPrivacyValidTime = "";

        public static boolean isUseTextureView() {
            return mUseTextureView;
        }

        public static String appName() {
            return mAppName;
        }

        public static String appChannel() {
            return mChannel;
        }

        public static String appLogSchema() {
            return mAppLogSchema;
        }

        public static boolean isDebug() {
            return mIsDebug;
        }

        public static String loggerPrefix() {
            return mLoggerPrefix;
        }

        /**
         * Each lookup passes the field's current value as its default. A second call therefore
         * starts from the values the first call produced, not from the initial literals.
         */
        public static void parse() {
            mChannel = ResourceUtils.getString("lg_app_channel", mChannel);

            mAppName = ResourceUtils.getString("lg_app_name_v2", mAppName);

            mIsDebug = ResourceUtils.getBoolean("lg_debug_switch", mIsDebug);

            mAppLogSchema = ResourceUtils.getString("lg_applog_scheme", mAppLogSchema);

            mLoggerPrefix = ResourceUtils.getString("lg_logger_prefix", mLoggerPrefix);

            // 穿山甲 TextureView
            mUseTextureView = ResourceUtils.getBoolean("lg_ad_use_textureview", mUseTextureView);
            // 无网络弹窗
            mIsOpenNoNetworkWindow = ResourceUtils.getBoolean("lg_no_network_window_enable", mIsOpenNoNetworkWindow);
            // 设备防沉迷开关
            mIsActiveDeviceAntiaddiction = ResourceUtils.getBoolean("lg_active_device_antiaddiction_switch", mIsActiveDeviceAntiaddiction);
            // 实名校验
            mIsRealNameCheck = ResourceUtils.getBoolean("lg_real_name_check", mIsRealNameCheck);
        }
    }

    public static final class AdConfig {
        /**
         * null means not loaded yet. Once a getter has read preferences the field is non-null,
         * even an empty string, so preferences are read at most once unless a null is set again.
         */
        public static String adnAppsConfig;
        public static String clientBiddingConfig;

        /**
         * On first call, reads adn_apps from the lg_ad_config_client_bidding file. After that it
         * returns the cached string, including any value parse has put there since.
         */
        public static String getAdnAppsConfig() {
            if (adnAppsConfig == null) {
                LogUtils.log(TAG, "getAdnAppsConfig from cache");
                adnAppsConfig = getSp().getString("adn_apps", "");
            }
            return adnAppsConfig;
        }

        public static String getClientBiddingConfig() {
            if (clientBiddingConfig == null) {
                LogUtils.log(TAG, "ClientBidingAD getClientBiddingConfig from cache");
                clientBiddingConfig = getSp().getString("CBConfig", "");
            }
            return clientBiddingConfig;
        }

        /**
         * Uses the same nesting as AdnCheckConfigManager.parse: both expect the object that
         * contains ad_config.
         */
        public static void parse(JSONObject object) {
            if (object == null) {
                return;
            }
            JSONObject adconfig = object.optJSONObject("ad_config");
            if (adconfig == null) {
                return;
            }
            parseAdnAppsConfig(adconfig);
            parseClientBiddingConfig(adconfig);
        }

        /**
         * Stores the array's JSON text both in memory and in preferences, so a later process can
         * read it through the getter. A missing array leaves both unchanged.
         */
        public static void parseAdnAppsConfig(JSONObject object) {
            JSONArray jsonArray = object.optJSONArray("adn_apps");
            if (jsonArray != null) {
                adnAppsConfig = jsonArray.toString();
                getSp().put("adn_apps", adnAppsConfig);
            }
        }

        /**
         * bidding_conf is an object rather than an array, and it is saved under the preference key
         * CBConfig.
         */
        public static void parseClientBiddingConfig(JSONObject object) {
            JSONObject jsonObject = object.optJSONObject("bidding_conf");
            if (jsonObject != null) {
                clientBiddingConfig = jsonObject.toString();
                getSp().put("CBConfig", clientBiddingConfig);
            }
        }

        /**
         * Every getter and parse method in AdConfig shares this one preferences file, looked up
         * again on each call.
         */
        public static SPUtils getSp() {
            return SPUtils.getInstance("lg_ad_config_client_bidding");
        }
    }
}
