/*
 * Configures and starts the mediation ad SDK, and tracks whether that start has finished. init
 * stores the app id, loads local ad and client-bidding config, and restores the cached OAID. It
 * then builds a TTAdConfig whose custom controller answers privacy questions from the current
 * AdPrivacyConfig, and calls TTAdSdk.init followed by TTAdSdk.start. The start callback sets the
 * shared initialized flag on both success and failure; on success it also notifies every
 * registered InitCallbackListener before the caller's callback. The OAID lives in a static field,
 * is persisted under SP_KEY_OAID, and is refreshed later by an AppLog listener.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.bytedance.sdk.openadsdk.mediation.IMediationManager;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.ss.android.download.api.config.IDownloadCustomChecker;
import com.ss.android.downloadlib.TTDownloader;
import com.ss.union.game.sdk.ad.ad_mediation.config.LGMediationAdConfigManager;
import com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.ad.client_bidding.manager.CBConfigManager;
import com.ss.union.game.sdk.common.privacyconfig.AdLocation;
import com.ss.union.game.sdk.common.privacyconfig.AdPrivacyConfig;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.StringUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;
import com.ss.union.game.sdk.core.base.component.AdInitCallback;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdSdkInitializer {
    /**
     * Listeners are notified in insertion order, and only when TTAdSdk.start succeeds. This is a
     * plain ArrayList with no locking, and entries leave it only through removeListener.
     */
    public static final List<InitCallbackListener> listeners = new ArrayList<>();
    /**
     * Set from init's adAppId as the very first step of init, before any config is loaded or
     * built.
     */
    public static String appId;
    /**
     * Last known OAID. It starts empty, is replaced by the value stored through SPUtils in
     * initOaid, and is then replaced again by whatever AppLog reports. getDevOaid reads it at
     * query time, so later updates reach the ad SDK without rebuilding the config.
     */
    public static String oaid = "";
    /**
     * Means that start has finished, not that it succeeded. init sets it to true on SDK success,
     * on SDK failure, and on an exception while building the config.
     */
    public static boolean initialized;
    public static final String SP_KEY_OAID = "KEY_SP_OAID";

    /**
     * Builds the privacy controller that is handed to TTAdConfig. The AdPrivacyConfig is fetched
     * once here and captured, so every answer below comes from that one object as it stands when
     * the SDK asks, not from values read now.
     */
    public static TTCustomController createCustomController() {
        final AdPrivacyConfig privacyConfig = LGMediationAdServiceImpl.getInstance().getAdPrivacyConfig();
        return new TTCustomController() {
            @Nullable
            @Override
            public LocationProvider getTTLocation() {
                // A location set in the privacy config wins. Without one, the controller falls
                // back to TTCustomController's default provider.
                AdLocation location = privacyConfig.getLocation();
                if (location != null) {
                    return new TTLocation(location.getLatitude(), location.getLongitude());
                }
                return super.getTTLocation();
            }

            @Override
            public boolean isCanUseLocation() {
                return privacyConfig.isCanUseLocation();
            }

            @Override
            public boolean isCanUsePhoneState() {
                return privacyConfig.isCanUsePhoneState();
            }

            @Nullable
            @Override
            public String getDevImei() {
                return privacyConfig.getDevImei();
            }

            @Override
            public boolean isCanUseWifiState() {
                return privacyConfig.isCanUseWifiState();
            }

            @Nullable
            @Override
            public String getMacAddress() {
                return privacyConfig.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return privacyConfig.isCanUseWriteExternal();
            }

            @Nullable
            @Override
            public String getDevOaid() {
                // Reads the static oaid rather than privacyConfig.getDevOaid, so a value that
                // AppLog delivers after start is seen immediately.
                return AdSdkInitializer.getOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return privacyConfig.isCanUseAndroidId();
            }

            @Nullable
            @Override
            public String getAndroidId() {
                return privacyConfig.getAndroidId();
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                // Not routed through privacyConfig; audio permission keeps the base class answer.
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public boolean alist() {
                return privacyConfig.appList();
            }

            @Nullable
            @Override
            public IMediationPrivacyConfig getMediationPrivacyConfig() {
                // A new MediationPrivacyConfig is built on each call, and its methods also read
                // the captured privacyConfig.
                return new MediationPrivacyConfig() {
                    @Nullable
                    @Override
                    public List<String> getCustomAppList() {
                        return privacyConfig.getAppList();
                    }

                    @Nullable
                    @Override
                    public List<String> getCustomDevImeis() {
                        return privacyConfig.getDevImeis();
                    }

                    @Override
                    public boolean isLimitPersonalAds() {
                        // Personalised ads are limited only when the stored status is exactly the
                        // string "0". Any other value, including null, leaves them unlimited.
                        return "0".equals(LGMediationAdConfigManager.getPersonalizedAdsStatus());
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return privacyConfig.isProgrammaticRecommend();
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return privacyConfig.isCanUseOaid();
                    }
                };
            }
        };
    }

    public static boolean setInitialized(boolean value) {
        return AdSdkInitializer.initialized = value;
    }

    public static String setOaid(String value) {
        return AdSdkInitializer.oaid = value;
    }

    public static String getOaid() {
        return AdSdkInitializer.oaid;
    }

    /**
     * Restores the persisted OAID first, so the controller has a value before AppLog reports one,
     * and pushes it into the privacy config when it is non-empty. It then registers a listener for
     * later OAID arrivals.
     */
    public static void initOaid() {
        oaid = SPUtils.getInstance().getString(SP_KEY_OAID);
        if (!TextUtils.isEmpty(oaid)) {
            LGMediationAdServiceImpl.getInstance().updateAdPrivacyConfigOaid(oaid);
        }
        AppLogManager.getInstance().registerOaidListener(new AppLogOaidListener() {
            @Override
            public void onOaidLoaded(String oaid) {
                setOaid(oaid);
                AdPrivacyConfig adPrivacyConfig = LGMediationAdServiceImpl.getInstance().getAdPrivacyConfig();
                // The static oaid is always replaced. The privacy config's own OAID is filled only
                // while it is still empty, so a value already set there is kept.
                if (!TextUtils.isEmpty(AdSdkInitializer.getOaid()) && TextUtils.isEmpty(adPrivacyConfig.getDevOaid())) {
                    LGMediationAdServiceImpl.getInstance().updateAdPrivacyConfigOaid(AdSdkInitializer.getOaid());
                }
                // Persists whatever arrived, so that value is what initOaid restores on the next
                // run.
                SPUtils.getInstance().put(SP_KEY_OAID, getOaid());
            }
        });
    }

    /**
     * 初始化广告SDK
     *
     * @param adAppId         app id
     * @param adAppName       app name
     * @param adPublisherDid  pub id
     * @param isDebug         debug switch
     * @param mssp            mssp
     * @param adnAppsListStr  list str
     * @param adSdkInitResult init result call back
     */
    public static void init(String adAppId, String adAppName, String adPublisherDid, boolean isDebug, String mssp, String adnAppsListStr, @NonNull AdInitCallback adSdkInitResult) {
        appId = adAppId;
        // The config managers load first, because the builder below reads data, keywords, paid
        // flag, notify, texture-view and network-type settings from LGMediationAdConfigManager.
        LGMediationAdConfigManager.init();
        CBConfigManager.initAdnAppsConfig(adnAppsListStr);
        CBConfigManager.initConfig(mssp);
        // An OAID failure is logged and swallowed, so the ad SDK still starts without one.
        try {
            initOaid();
        } catch (Throwable e) {
            AdLogger.log("initTTAdSDK  initOaId," + e.getMessage());
        }
        try {
            // Installs a download checker that always reports the upgrade checker as open.
            TTDownloader.inst(GlobalApplicationUtils.getContext()).getDownloadConfigure()
                    .setDownloadCustomChecker(new IDownloadCustomChecker() {
                        @Override
                        public boolean isOpenUpgradeChecker() {
                            return true;
                        }
                    });
            Map<String, Object> map = new HashMap<>();
            // Local extra passed to MediationConfig; its value is the distribution flag from the
            // game options.
            map.put("eefo", GameOptionConfig.GameOption.OtherConfig.isDistribution());
            // isDebug feeds both debug() and setOpenAdnTest. A non-empty adPublisherDid goes
            // straight into MediationConfig here.
            TTAdConfig.Builder builder = (new TTAdConfig.Builder()).appId(adAppId).appName(adAppName)
                    .debug(isDebug).useMediation(true).customController(createCustomController())
                    .data(LGMediationAdConfigManager.getData())
                    .setMediationConfig(new MediationConfig.Builder().setPublisherDid(adPublisherDid).setLocalExtra(map).setOpenAdnTest(isDebug).setMediationConfigUserInfoForSegment(LGMediationAdConfigManager.getMediationConfigUserInfoForSegment()).build())
                    .paid(LGMediationAdConfigManager.isPaid())
                    .allowShowNotify(LGMediationAdConfigManager.allowShowNotify())
                    .useTextureView(LGMediationAdConfigManager.useTextureView());
            // Keywords and direct-download network types are optional. Each is set only when it is
            // non-empty, so null or an empty array leaves the builder untouched.
            if (!StringUtils.isEmpty(LGMediationAdConfigManager.getKeywords())) {
                builder.keywords(LGMediationAdConfigManager.getKeywords());
            }
            if ((null != LGMediationAdConfigManager.getDirectDownloadNetworkType()) && (LGMediationAdConfigManager.getDirectDownloadNetworkType().length > 0)) {
                builder.directDownloadNetworkType(LGMediationAdConfigManager.getDirectDownloadNetworkType());
            }
            // init must run before start. Success is reported only from the start callback, not
            // from this line.
            TTAdSdk.init(GlobalApplicationUtils.getContext(), builder.build());
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    AdLogger.log("Ad init success");
                    // 初始化结束
                    AdSdkInitializer.setInitialized(true);
                    // When init was called without a publisher did, a did known to
                    // LGMediationAdConfigManager is pushed to the mediation manager once start
                    // succeeds. It is skipped if either the did or the manager is missing.
                    if (TextUtils.isEmpty(adPublisherDid)) {
                        if (!TextUtils.isEmpty(LGMediationAdConfigManager.getDid())) {
                            IMediationManager mediationManager = TTAdSdk.getMediationManager();
                            if (mediationManager != null) {
                                mediationManager.setPulisherDid(LGMediationAdConfigManager.getDid());
                            }
                        }
                    }
                    // Listeners run before the caller's callback and iterate the live list. An
                    // onInitSuccess therefore must not add or remove listeners while this loop is
                    // running.
                    for (InitCallbackListener listener : (List<InitCallbackListener>) AdSdkInitializer.getListeners()) {
                        listener.onInitSuccess();
                    }
                    adSdkInitResult.success();
                }

                @Override
                public void fail(int code, String msg) {
                    AdLogger.log("Ad init fail code = " + code + "msg = " + msg);
                    // A failure still marks init as finished; it reaches the init callback once,
                    // through the caller's callback.
                    AdSdkInitializer.setInitialized(true);
                    adSdkInitResult.fail(code, msg);
                }
            });
            AdLogger.log("initUnionAdSdkDone() -- done");
        } catch (Exception e) {
            AdLogger.log("initUnifyADSDKDone() exception:" + Log.getStackTraceString(e));
            // Any exception while configuring or starting is reported as code -1 with the
            // exception's message. It still marks initialization as finished, the same as the SDK
            // fail path.
            AdSdkInitializer.setInitialized(true);
            adSdkInitResult.fail(-1, e.getMessage());
        }
    }

    /**
     * Returns the live list itself as a raw List, not a copy. Changing it changes who is notified
     * on success.
     */
    public static List getListeners() {
        return listeners;
    }

    public static void addListener(InitCallbackListener listener) {
        AdSdkInitializer.listeners.add(listener);
    }


    public static void removeListener(InitCallbackListener listener) {
        AdSdkInitializer.listeners.remove(listener);
    }

    public static boolean isInitialized() {
        return AdSdkInitializer.initialized;
    }


    /**
     * 同步did到广告SDK
     *
     * @param publisherDid did of tt
     */
    public static void syncDidToAd(String publisherDid) {
        // Stores the did, re-sends the current custom data to the ad SDK, and then sends the did
        // to the mediation SDK. None of these steps checks the initialized flag.
        AdLogger.log("syncDidToAd to M-SDK");
        LGMediationAdConfigManager.syncDid(publisherDid);
        LGMediationAdConfigManager.updateCustomDataToTTAd(LGMediationAdConfigManager.getData());
        LGMediationAdConfigManager.updateDidToMSdk(publisherDid);
    }
}
