/*
 * Exposes the game SDK's mediation-ad entry points as one lazily created singleton that hands ad
 * loading to the TTAdSdk native loader. Each load method runs the same steps: build an AdSlot from
 * the caller's DTO, return a parameter error on the spot if the slot is null, install the download
 * settings if they are not active yet, then create a TTAdNative for the given Activity and start
 * the load. Most SDK callbacks are wrapped in this package's ad wrapper types and re-posted to the
 * main thread through MainThreadExecutor; the banner load result is the exception. The instance
 * also holds the privacy config and the location-permission flag that the getters and setters
 * share.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.downloadlib.TTDownloader;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.config.LGMediationAdConfigManager;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdUtil;
import com.ss.union.game.sdk.common.privacyconfig.AdPrivacyConfig;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.constant.GameSDKResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合广告相关，sdk对外提供的接口
 */
public final class LGMediationAdServiceImpl implements LGMediationAdService {

    /**
     * Stays null until setAdPrivacyConfig stores a non-null value or getAdPrivacyConfig creates a
     * default; updateAdPrivacyConfigOaid writes only into an object that already exists here.
     */
    public AdPrivacyConfig adPrivacyConfig;
    /**
     * Read only by getLocationPermissionSwitch and written only by setLocationPermissionSwitch;
     * this class never acts on it itself.
     */
    public boolean isAllowPermission = false; //默认不允许采集位置权限

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
     * sees a fully constructed object.
     */
    public static volatile LGMediationAdServiceImpl instance;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, so later
     * calls return without synchronizing.
     */
    public static LGMediationAdServiceImpl getInstance() {

        if (instance == null) {

            synchronized (LGMediationAdServiceImpl.class) {

                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock; without it two instances
                // could exist.
                if (instance == null) {
                    instance = new LGMediationAdServiceImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Stored as a single string, and getConfigJson puts it as a string value, so the download
     * settings receive serialized JSON text rather than a nested object.
     */
    public static final String sDownloadNotificationConfig = "{\"min_resume_failed_interval_time\":10000,\"min_resume_uninstall_interval_time\":10000,\"max_resume_failed_notification_show_count\":3,\"max_resume_uninstall_notification_show_count\":3}";

    /**
     * Builds a new JSONObject of download-behaviour switches on every call. If a put throws
     * JSONException, the error is logged and the keys added so far are still returned.
     */
    private JSONObject getConfigJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("download_notification_config", sDownloadNotificationConfig);
            jsonObject.put("hook", 1);
            jsonObject.put("check_hijack", 1);
            jsonObject.put("need_backup", 1);
            jsonObject.put("is_enable_start_install_again", 0);
            jsonObject.put("next_install_min_interval", 10000);
            jsonObject.put("cancel_pause_optimise_button_do_delete", 1);
            jsonObject.put("cancel_pause_optimise_new_button_text", "取消");
            // This is the key that setDownloadSettingIfNeed reads back; because it is 1 here, the
            // settings are installed again only when the active settings lack that value.
            jsonObject.put("cancel_pause_optimise_switch", 1);
            jsonObject.put("cancel_pause_optimise_show_dialog_count", 2);
            jsonObject.put("cancel_pause_optimise_wifi_retain_switch", 1);
            jsonObject.put("cancel_pause_optimise_apk_retain_switch", 1);
            jsonObject.put("cancel_pause_optimise_apk_size", 100);
            jsonObject.put("cancel_pause_optimise_download_percent_retain_switch", 1);
            jsonObject.put("cancel_pause_optimise_download_percent_value", 50);
        } catch (JSONException e) {
            LogUtils.log("LGOptAdBase", "JSONException:" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * 下载配置尚未生效时，设置下载配置
     */
    private void setDownloadSettingIfNeed() {

        // The active download settings count as "ours" when cancel_pause_optimise_switch equals 1.
        // Any other value, or -1 when the key is missing, makes every load method replace them
        // before it starts loading.
        if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
            // The anonymous DownloadSettings calls getConfigJson on each get(), so the downloader
            // receives a freshly built object each time instead of one shared instance.
            TTDownloader.inst(GlobalApplicationUtils.getApplication()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {

                @Override
                public JSONObject get() {
                    return getConfigJson();
                }
            });
        }
    }

    /**
     * 是否屏蔽个性化广告
     *
     * @param blocked true:屏蔽个性化广告
     */
    @Override
    public void blockPersonalizedAds(boolean blocked) {

        // Reverses the flag: blocking stores "0" and allowing stores "1", the opposite of
        // configPersonalAdsSwitchIsOn. The full config data is then pushed to the ad SDK so the
        // change takes effect.
        LGMediationAdConfigManager.syncPersonalizedAds(blocked ? "0" : "1");
        LGMediationAdConfigManager.updateCustomDataToTTAd(LGMediationAdConfigManager.getData());
    }

    /**
     * 个性化广告开关
     *
     * @param isPersonal 个性化广告是否开启  true:开启  false:不开启
     */
    @Keep
    @Override
    public void configPersonalAdsSwitchIsOn(boolean isPersonal) {

        // Stores "1" when personalized ads are on and "0" when off, then pushes the same config
        // data to the ad SDK as blockPersonalizedAds does.
        LGMediationAdConfigManager.syncPersonalizedAds(isPersonal ? "1" : "0");
        LGMediationAdConfigManager.updateCustomDataToTTAd(LGMediationAdConfigManager.getData());
    }

    /**
     * 获取广告隐私配置信息，未设置时使用默认配置
     */
    @NonNull
    @Override
    public AdPrivacyConfig getAdPrivacyConfig() {

        // Lazy default with no lock; the result is cached in the field, so later calls, and
        // updateAdPrivacyConfigOaid, work on this same object.
        if (adPrivacyConfig == null) {

            // The empty anonymous subclass keeps all behaviour that AdPrivacyConfig itself
            // defines.
            adPrivacyConfig = new AdPrivacyConfig() {

            };
        }

        return adPrivacyConfig;
    }

    /**
     * 获取位置权限开关
     */
    @Override
    public boolean getLocationPermissionSwitch() {
        return isAllowPermission;
    }

    /**
     * 获取相关的sdk版本号
     */
    @Override
    public String getSDKVersion() {
        // Returns the version reported by TTAdSdk's ad manager, not a version held by this class.
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    /**
     * 获取用户价值分层信息，取不到时返回"{}"
     */
    @Override
    public String getUserValueGroup() {
        // Reads the mediation extra-info map and uses the "gm_usb" entry only if it is a String.
        // For example, a null map, a missing key, or an Integer value under that key all return
        // "{}".
        Map<String, Object> extraInfo = TTAdSdk.getMediationManager().getMediationExtraInfo();
        AdLogger.log("getUserValueGroup() extraInfo = " + extraInfo);

        String value = "{}";
        if (extraInfo != null) {
            Object usbValue = extraInfo.get("gm_usb");

            if (usbValue instanceof String) {
                value = (String) usbValue;
            }
        }

        return value;
    }

    /**
     * 加载banner广告
     */
    @Override
    public void loadBannerAd(Activity activity, final LGMediationAdNativeBannerAdDTO adDTO, final MediationBannerAdListener listener) {

        AdLogger.log("loadBannerAd() Start");

        // An invalid DTO makes the builder return null. The error then goes to the listener at
        // once on the caller's thread, and no download settings are changed and no loader is
        // created.
        AdSlot bannerVideoSlot = AdUtil.buildBannerVideoAdSlot(adDTO);
        if (bannerVideoSlot == null) {
            AdLogger.log("adSlot is null...");
            listener.onError(GameSDKResult.ERRNO_PARAMS_ERROR, "参数错误");
            return;
        }

        // Runs before the load so that ad downloads started from this ad use the configured
        // download behaviour.
        setDownloadSettingIfNeed();

        // A new TTAdNative is created for each request and bound to the given Activity.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        mTTAdNative.loadBannerExpressAd(bannerVideoSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(final int errCode, final String errMsg) {
                // The error is logged here and then posted to the main thread, so the listener's
                // onError runs there.
                AdLogger.log("loadBannerAd() fail errCode: " + errCode + ", errMsg: " + errMsg);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(errCode, errMsg);
                    }
                });
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                TTNativeExpressAd ttNativeExpressAd;
                // Only the first ad in the list is kept. A null or empty list still counts as
                // success and passes a wrapper around a null ad.
                if (list != null && list.size() > 0) {
                    AdLogger.log("banner load success");
                    ttNativeExpressAd = list.get(0);
                } else {
                    AdLogger.log("banner load success, but list is null");
                    ttNativeExpressAd = null;
                }
                // Unlike the other load results in this class, this call is not posted through
                // MainThreadExecutor; it runs on the thread the SDK uses for the callback.
                listener.onBannerAdLoad(new NativeBannerAdImpl(ttNativeExpressAd, adDTO));
            }
        });
    }

    /**
     * 加载插屏全屏视频广告
     */
    @Override
    public void loadInterstitialFullAd(Activity activity, final LGMediationAdInterstitialFullAdDTO mediationAdDTO,
                                       final MediationInterstitialFullAdListener mediationInterstitialFullListener) {

        AdLogger.log("loadInterstitialFullAd() Start");

        // Same null-slot guard as the banner path: a synchronous ERRNO_PARAMS_ERROR and an early
        // return.
        AdSlot adSlot = AdUtil.buildInterstitialFullAdSlot(mediationAdDTO);
        if (adSlot == null) {
            AdLogger.log("adSlot is null...");
            mediationInterstitialFullListener.onError(GameSDKResult.ERRNO_PARAMS_ERROR, "参数错误");
            return;
        }

        setDownloadSettingIfNeed();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // The SDK may call both the load and the cached callbacks; each creates its own
        // InterstitialFullAdWrapper around the same ad object.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(final int errCode, final String errMsg) {
                AdLogger.log("onInterstitialFullLoadFail() fail errCode: " + errCode + ", errMsg: " + errMsg);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        mediationInterstitialFullListener.onError(errCode, errMsg);
                    }
                });
            }

            // The deprecated no-argument variant only logs; the listener hears about caching only
            // through the overload that carries the ad.
            @Deprecated
            @Override
            public void onFullScreenVideoCached() {
                AdLogger.log("InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd interstitialFullAd) {
                AdLogger.log("onInterstitialFullAdLoad() AdLoaded");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Wrapping happens inside the main-thread runnable, and the DTO is passed
                        // along so the wrapper keeps the request's parameters.
                        mediationInterstitialFullListener.onInterstitialFullAdLoad(new InterstitialFullAdWrapper(interstitialFullAd, mediationAdDTO));
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached(final TTFullScreenVideoAd interstitialFullAd) {
                AdLogger.log("onInterstitialFullCached() Cached");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        mediationInterstitialFullListener.onInterstitialFullCached(new InterstitialFullAdWrapper(interstitialFullAd, mediationAdDTO));
                    }
                });
            }

        });
    }

    /**
     * 加载信息流广告
     */
    @Override
    public void loadNativeAd(Activity activity, final LGMediationAdNativeAdDTO adDTO, final MediationNativeAdListener listener) {

        AdLogger.log("loadNativeAd() Start");

        // A null slot from the native builder ends the request with a parameter error before any
        // network work starts.
        AdSlot adSlot = AdUtil.buildNativeAdSlot(adDTO);
        if (adSlot == null) {
            AdLogger.log("adSlot is null...");
            listener.onError(GameSDKResult.ERRNO_PARAMS_ERROR, "参数错误");
            return;
        }

        setDownloadSettingIfNeed();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(final int errCode, final String errMsg) {
                AdLogger.log("loadNativeAd() fail  errCode: " + errCode + ", errMsg: " + errMsg);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(errCode, errMsg);
                    }
                });
            }

            @Override
            public void onFeedAdLoad(final List<TTFeedAd> list) {
                AdLogger.log("loadNativeAd() AdLoaded");

                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is built on the main thread. For example, three feed ads become
                        // three MediationNativeAd items in the same order, while a null or empty
                        // list is passed on as an empty list instead of null.
                        final List<LGMediationAdNativeAd> nativeAdList = new ArrayList<>();
                        if (list != null && list.size() > 0) {
                            AdLogger.log("feed load success");
                            for (TTFeedAd feedAd : list) {
                                nativeAdList.add(new MediationNativeAd(feedAd, adDTO));
                            }
                        } else {
                            AdLogger.log("feed load success, but list is null or empty");
                        }
                        listener.onNativeAdLoad(nativeAdList);
                    }
                });
            }
        });
    }

    /**
     * 加载激励视频广告
     */
    @Override
    public void loadRewardAd(Activity activity, final LGMediationAdRewardVideoAdDTO mediationAdDTO, @NonNull final MediationRewardVideoAdListener mediationRewardVideoAdListener) {

        AdLogger.log("loadRewardAd() Start");

        // Reward loads use the same guard and the same order of steps as the other ad types.
        AdSlot adSlot = AdUtil.buildRewardVideoAdSlot(mediationAdDTO);
        if (adSlot == null) {
            AdLogger.log("adSlot is null...");
            mediationRewardVideoAdListener.onError(GameSDKResult.ERRNO_PARAMS_ERROR, "参数错误");
            return;
        }

        setDownloadSettingIfNeed();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // Both reward callbacks that carry an ad wrap it in a new RewardVideoAdImpl; the listener
        // may therefore get two wrappers for one ad.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(final int errCode, final String errMsg) {
                AdLogger.log("loadRewardAd() fail errCode: " + errCode + ", errMsg: " + errMsg);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        mediationRewardVideoAdListener.onError(errCode, errMsg);
                    }
                });
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd rewardVideoAd) {
                AdLogger.log("loadRewardAd() AdLoaded");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        mediationRewardVideoAdListener.onRewardVideoAdLoad(new RewardVideoAdImpl(rewardVideoAd, mediationAdDTO));
                    }
                });
            }

            @Override
            public void onRewardVideoCached(final TTRewardVideoAd rewardVideoAd) {
                AdLogger.log("loadRewardAd() Cached");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        mediationRewardVideoAdListener.onRewardVideoCached(new RewardVideoAdImpl(rewardVideoAd, mediationAdDTO));
                    }
                });
            }

            // Left empty, so the listener hears about caching only through the overload that
            // carries the ad.
            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * 加载开屏广告
     */
    @Override
    public void loadSplashAd(Activity activity, final LGMediationAdSplashAdDTO adDTO, final MediationSplashAdListener listener) {

        AdLogger.log("loadSplashAd() Start");

        // Splash slots are built from the same DTO whose timeOut value is passed to loadSplashAd
        // as its third argument.
        AdSlot adSlot = AdUtil.buildSplashAdSlot(adDTO);
        if (adSlot == null) {
            AdLogger.log("adSlot is null...");
            listener.onError(GameSDKResult.ERRNO_PARAMS_ERROR, "参数错误");
            return;
        }

        setDownloadSettingIfNeed();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // The listener is passed along with adDTO.timeOut, so the DTO must be non-null by the time
        // this line runs.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                final int errCode = csjAdError.getCode();
                // A null or empty SDK message becomes "", so the listener never receives a null
                // errMsg from this path.
                final String errMsg = TextUtils.isEmpty(csjAdError.getMsg()) ? "" : csjAdError.getMsg();
                AdLogger.log("loadSplashAd() fail errCode: " + errCode + ", errMsg: " + errMsg);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(errCode, errMsg);
                    }
                });
            }

            @Override
            public void onSplashLoadSuccess(final CSJSplashAd splashAd) {
                AdLogger.log("loadSplashAd() load success");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSplashAdLoad(new SplashAdWrapper(splashAd, adDTO));
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // A render failure goes to the same listener.onError as a load failure, with the
                // same code-and-message conversion, so the listener cannot tell the two apart.
                final int errCode = csjAdError.getCode();
                final String errMsg = TextUtils.isEmpty(csjAdError.getMsg()) ? "" : csjAdError.getMsg();
                AdLogger.log("loadSplashAd() fail errCode: " + errCode + ", errMsg: " + errMsg);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(errCode, errMsg);
                    }
                });
            }

            @Override
            public void onSplashRenderSuccess(final CSJSplashAd splashAd) {
                AdLogger.log("onSplashRenderSuccess");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Render success produces a second SplashAdWrapper, separate from the one
                        // passed to onSplashAdLoad for the same ad.
                        listener.onSplashRenderSuccess(new SplashAdWrapper(splashAd, adDTO));
                    }
                });
            }

        }, adDTO.timeOut);
    }

    /**
     * 获取个性化广告状态
     */
    @Override
    public String personalizedAdsStatus() {
        // Returns the stored "0"/"1" value written by the two personalized-ads methods above.
        return LGMediationAdConfigManager.getPersonalizedAdsStatus();
    }

    /**
     * 设置广告隐私配置，传入null时忽略
     */
    @Override
    public void setAdPrivacyConfig(@Nullable AdPrivacyConfig adPrivacyConfig) {

        // A null argument keeps the current config, which may be the default created by
        // getAdPrivacyConfig.
        if (adPrivacyConfig != null) {
            this.adPrivacyConfig = adPrivacyConfig;
        }
    }

    /**
     * 是否授予定位权限
     *
     * @param isAllowPermission true 允许采集位置权限，默认不允许
     */
    @Override
    public void setLocationPermissionSwitch(boolean isAllowPermission) {
        // Only stores the value; callers read it back through getLocationPermissionSwitch.
        this.isAllowPermission = isAllowPermission;
    }

    /**
     * 动态更新OaId
     */
    @Override
    public void updateAdPrivacyConfigOaid(String oaId) {

        // Reads the field directly, not through getAdPrivacyConfig. An OAID passed before any
        // config exists, or an empty OAID, is therefore dropped rather than saved for later.
        if (adPrivacyConfig != null && !TextUtils.isEmpty(oaId)) {
            adPrivacyConfig.setDevOaid(oaId);
        }
    }
}
