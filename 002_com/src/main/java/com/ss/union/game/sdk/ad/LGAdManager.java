/*
 * Exposes one mediation service whose methods all defer to LGMediationAdServiceImpl.getInstance().
 * Splash, reward, native and banner loads swap the caller's listener for a wrapper built from the
 * request dto and that listener. Interstitial full loads and the privacy, version and user-group
 * calls go straight through.
 */
package com.ss.union.game.sdk.ad;

import android.app.Activity;

import com.ss.union.game.sdk.ad.ad_mediation.BannerAdListenerWrapper;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.NativeAdListenerWrapper;
import com.ss.union.game.sdk.ad.ad_mediation.RewardVideoAdListenerWrapper;
import com.ss.union.game.sdk.ad.ad_mediation.SplashAdListenerWrapper;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl;
import com.ss.union.game.sdk.common.privacyconfig.AdPrivacyConfig;

/**
 * The ad module's public entry. Its mediation service hands each load to LGMediationAdServiceImpl
 * through the listener wrappers, so the caller gets ads tagged with their code id.
 */
public final class LGAdManager {
    /**
     * Created when the class loads and returned to every caller, so all callers share one service.
     */
    private static final LGMediationAdService SERVICE = new MediationAdService();

    public static LGMediationAdService getMediationAdService() {
        return SERVICE;
    }

    /**
     * Holds no fields; every method reaches the implementation through impl().
     */
    public static final class MediationAdService implements LGMediationAdService {
        /**
         * Looked up on every call rather than held, so the service keeps no reference of its own
         * to the implementation.
         */
        private static LGMediationAdServiceImpl impl() {
            return LGMediationAdServiceImpl.getInstance();
        }

        @Override public String getSDKVersion() { return impl().getSDKVersion(); }
        /**
         * getSDKVersion and getUserValueGroup return the implementation's answers unchanged.
         */
        @Override public String getUserValueGroup() { return impl().getUserValueGroup(); }

        @Override
        public void loadSplashAd(Activity activity, LGMediationAdSplashAdDTO dto, MediationSplashAdListener listener) {
            // A new wrapper is built for each load, from this load's dto and the caller's
            // listener.
            impl().loadSplashAd(activity, dto, new SplashAdListenerWrapper(dto, listener));
        }

        @Override
        public void loadRewardAd(Activity activity, LGMediationAdRewardVideoAdDTO dto, MediationRewardVideoAdListener listener) {
            impl().loadRewardAd(activity, dto, new RewardVideoAdListenerWrapper(dto, listener));
        }

        @Override
        public void loadInterstitialFullAd(Activity activity, LGMediationAdInterstitialFullAdDTO dto, MediationInterstitialFullAdListener listener) {
            // The caller's listener is passed unwrapped, so interstitial full results reach it
            // just as the implementation delivers them.
            impl().loadInterstitialFullAd(activity, dto, listener);
        }

        @Override
        public void loadNativeAd(Activity activity, LGMediationAdNativeAdDTO dto, MediationNativeAdListener listener) {
            impl().loadNativeAd(activity, dto, new NativeAdListenerWrapper(dto, listener));
        }

        @Override
        public void loadBannerAd(Activity activity, LGMediationAdNativeBannerAdDTO dto, MediationBannerAdListener listener) {
            impl().loadBannerAd(activity, dto, new BannerAdListenerWrapper(dto, listener));
        }

        /**
         * Privacy, location and personalised-ad settings pass straight to the implementation; this
         * class keeps none of them.
         */
        @Override public void setAdPrivacyConfig(AdPrivacyConfig config) { impl().setAdPrivacyConfig(config); }
        @Override public AdPrivacyConfig getAdPrivacyConfig() { return impl().getAdPrivacyConfig(); }
        @Override public void configPersonalAdsSwitchIsOn(boolean isOn) { impl().configPersonalAdsSwitchIsOn(isOn); }
        @Override public String personalizedAdsStatus() { return impl().personalizedAdsStatus(); }
        @Override public void setLocationPermissionSwitch(boolean on) { impl().setLocationPermissionSwitch(on); }
        @Override public boolean getLocationPermissionSwitch() { return impl().getLocationPermissionSwitch(); }
        @Override public void updateAdPrivacyConfigOaid(String oaid) { impl().updateAdPrivacyConfigOaid(oaid); }
        @Override public void blockPersonalizedAds(boolean blocked) { impl().blockPersonalizedAds(blocked); }
    }
}
