package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdInterstitialFullAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.common.privacyconfig.AdPrivacyConfig;

import java.util.List;

public interface LGMediationAdService {

    /**
     * 获取sdk版本
     *
     * @return 当前版本
     */
    String getSDKVersion();

    /**
     * 获取用户价值分组
     *
     * @return 当前用户价值分组
     */
    String getUserValueGroup();

    /**
     * load a splash ad
     *
     * @param activity         activity
     * @param lgAdSplashAdUnit config param
     * @param listener         listen load action
     */
    void loadSplashAd(final Activity activity, LGMediationAdSplashAdDTO lgAdSplashAdUnit, final MediationSplashAdListener listener);

    /**
     * load a reward video ad.
     *
     * @param activity        activity
     * @param lGRewardVideoAd config param
     * @param listener        listen load action
     */
    void loadRewardAd(final Activity activity, LGMediationAdRewardVideoAdDTO lGRewardVideoAd, @NonNull final MediationRewardVideoAdListener listener);

    /**
     * load a interstitial full ad
     *
     * @param activity                      activity
     * @param lgAdInterstitialFullAdNetData config param
     * @param listener                      listen load action
     */
    void loadInterstitialFullAd(final Activity activity, LGMediationAdInterstitialFullAdDTO lgAdInterstitialFullAdNetData, final MediationInterstitialFullAdListener listener);


    /**
     * load a native ad
     *
     * @param activity           activity
     * @param lgAdNativeAdNetDTO config param
     * @param listener           listen load action
     */
    void loadNativeAd(final Activity activity, LGMediationAdNativeAdDTO lgAdNativeAdNetDTO, final MediationNativeAdListener listener);

    /**
     * load a banner ad
     *
     * @param activity           activity
     * @param lgAdNativeAdNetDTO config param
     * @param listener           listen load action
     */
    void loadBannerAd(final Activity activity, LGMediationAdNativeBannerAdDTO lgAdNativeAdNetDTO, final MediationBannerAdListener listener);

    /**
     * 配置广告用户个人信息和隐私信息。
     *
     * @param adPrivacyConfig 用户个人信息和隐私信息
     */
    void setAdPrivacyConfig(@Nullable AdPrivacyConfig adPrivacyConfig);

    /**
     * 广告对用户个人信息和隐私的获取配置。
     *
     * @return 待获取的个人信息和隐私配置。
     */
    @NonNull
    AdPrivacyConfig getAdPrivacyConfig();

    /**
     * 配置个性化广告开关。
     *
     * @param isOn 是否打开
     */
    void configPersonalAdsSwitchIsOn(boolean isOn);

    /**
     * 获取个性化广告状态
     *
     * @return 个性化广告状态
     */
    String personalizedAdsStatus();

    /**
     * 设置是否允许读取设备位置权限。
     *
     * @param hasPermission true or false.
     */
    void setLocationPermissionSwitch(boolean hasPermission);

    /**
     * 获取是否允许读取设备位置权限的结果
     *
     * @return true or false.
     */
    boolean getLocationPermissionSwitch();

    /**
     * 更新广告隐私配置中的OAID
     *
     * @param oaid oaid
     */
    void updateAdPrivacyConfigOaid(String oaid);

    /**
     * Initialize listener for load a interstitial full ad
     */
    interface MediationInterstitialFullAdListener {

        /**
         * Ad cache success, ad resource is cached locally
         * */
        void onInterstitialFullCached(LGMediationAdInterstitialFullAd ad);

        /**
         * Ad load success
         *
         * @param ad
         */
        void onInterstitialFullAdLoad(LGMediationAdInterstitialFullAd ad);


        /**
         * Ad error
         *
         * @param code code
         * @param msg  msg
         */
        @MainThread
        void onError(int code, String msg);
    }

    /**
     * Initialize listener for load a Banner ad
     */
    interface MediationBannerAdListener {

        /**
         * Ad load success
         *
         * @param ad
         */
        @MainThread
        void onBannerAdLoad(LGMediationAdBannerAd ad);

        /**
         * Ad error
         *
         * @param code code
         * @param msg  msg
         */
        @MainThread
        void onError(int code, String msg);
    }

    /**
     * Initialize listener for load a Feed native ad
     */
    interface MediationNativeAdListener {

        /**
         * Ad load success
         *
         * @param ad
         */
        @MainThread
        void onNativeAdLoad(List<LGMediationAdNativeAd> ad);

        /**
         * Ad error
         *
         * @param code code
         * @param msg  msg
         */
        @MainThread
        void onError(int code, String msg);
    }

    /**
     * Initialize listener for load a reward video ad
     */
    interface MediationRewardVideoAdListener {
        /**
         * Ad cache success, ad resource is cached locally
         *
         * @param ad
         */
        @MainThread
        void onRewardVideoCached(LGMediationAdRewardVideoAd ad);

        /**
         * Ad load success
         *
         * @param ad
         */
        @MainThread
        void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad);


        /**
         * Ad error
         *
         * @param code code
         * @param msg  msg
         */
        @MainThread
        void onError(int code, String msg);
    }

    /**
     * Initialize listener for load a splash ad
     */
    interface MediationSplashAdListener {

        /**
         * Ad success
         */
        @MainThread
        void onSplashAdLoad(LGMediationAdSplashAd ad);


        /**
         * Ad error
         *
         * @param code code
         * @param msg  msg
         */
        @MainThread
        void onError(int code, String msg);

        /**
         * 渲染成功回调
         * @param lgAdSplashAd
         */
        void onSplashRenderSuccess(LGMediationAdSplashAd lgAdSplashAd);
    }

    /**
     * 是否屏蔽个性化广告
     *
     * @param blocked true：屏蔽 false：不屏蔽
     */
    @Deprecated
    void blockPersonalizedAds(boolean blocked);
}
