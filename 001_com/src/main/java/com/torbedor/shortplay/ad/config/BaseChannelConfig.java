/*
 * Abstract settings that a channel supplies to the ad plugin: per-network switches and app ids,
 * privacy consent, storage and event hooks. isSupport combines consent with the switches, and the
 * provider hands it to the SDK as the per-network filter. The provider runs the schedule callbacks
 * after its load: onScheduleLoaded then finishRewardVideConfig on success, or onScheduleLoadFail
 * otherwise.
 */
package com.torbedor.shortplay.ad.config;

import android.content.SharedPreferences;

import com.torbedor.utils.LOG;

import java.util.Map;
import java.util.TreeSet;

/**
 * What a channel (app shell) tells the ad plugin: which networks it allows, its ids at each, and
 * what it does when the ad schedule has loaded or failed.
 */
public abstract class BaseChannelConfig {
    private static final String TAG = "ChannelConfig";

    public abstract String getHostVersion();

    public abstract TreeSet<String> getNoRewardVideoAdPos();

    public abstract boolean isSdkInitSuccess(String sdk);

    public abstract boolean isSupportCSJ();

    public abstract boolean isSupportGDT();

    public abstract boolean isSupportFlAd();

    public abstract boolean isSupportBaiduAd();

    public abstract boolean isSupportKuaiShouAd();

    public abstract boolean isSupportYKYAd();

    /**
     * The answer is boxed, so a channel may return null; isSupport treats null like a refusal.
     */
    public abstract Boolean isAgreePrivacyDialog();

    public abstract boolean canInitHuaweiAdInZy();

    public abstract boolean isCanLoadAdStrategy();

    public abstract void onScheduleLoaded();

    /**
     * By default this only logs; subclasses may override it to react to a failed schedule load.
     */
    public void onScheduleLoadFail(int errorCode, String errorMsg) {
        LOG.E(TAG, "schedule load failed: " + errorCode + " " + errorMsg);
    }

    /**
     * By default this only logs, once the schedule has loaded.
     */
    public void finishRewardVideConfig() {
        LOG.I(TAG, "reward video config ready");
    }

    public abstract boolean isSupportSplashWrongTouch(String sdk);

    public abstract boolean isSupportQuTouTiaoAd();

    public abstract boolean isSupportAQYAd();

    public abstract boolean isSupportSLAd();

    public abstract boolean isSupportCyApiRewardVideo();

    public abstract boolean isSupportZyAnalytics();

    public abstract boolean isSupportAppInfoListReport();

    public abstract boolean isSupportHuaweiAd();

    public abstract SharedPreferences getSharedPreferences(String name, int mode);

    public abstract void captureMessage(String msg);

    public abstract void captureSpecialEvent(String eventName, String eventId, Map<String, String> extraInfo);

    public abstract String getWxAppId();

    public abstract String getYKYAppId();

    public abstract String getGDTAppId();

    public abstract String getCSJAppId();

    public abstract String getFlAppId();

    public abstract String getBDAppId();

    public abstract String getKSAppId();

    public abstract String getAPPICAppId();

    public abstract String getZyMsAppId();

    /** Whether the channel allows the network with this SDK source; networks it names no switch for follow the privacy consent. */
    public boolean isSupport(String source) {
        // Comparing with Boolean.TRUE keeps a null answer from unboxing. Without consent, no
        // network is allowed, whatever its switch says.
        if (!Boolean.TRUE.equals(isAgreePrivacyDialog())) {
            return false;
        }
        // source must not be null, because a switch on a null String throws NullPointerException.
        // Example: with consent, "ks" returns isSupportKuaiShouAd(), while "xyz" returns true.
        switch (source) {
            case "csj": return isSupportCSJ();
            case "gdt": return isSupportGDT();
            case "ks": return isSupportKuaiShouAd();
            case "bd": return isSupportBaiduAd();
            case "fl": return isSupportFlAd();
            default: return true;
        }
    }
}
