/*
 * Keeps the ad settings of the process in static fields. `init` fills them from packaged resources
 * and the stored personalized-ads choice, and the getters read them. The custom data string
 * `sData` is a JSON array of name/value objects. `syncCustomData`, `syncDid` and
 * `syncPersonalizedAds` edit it locally, and `updateCustomDataToTTAd` pushes a string to the ad
 * SDK. `init` should run before any sync call, because it replaces `sData` with the resource
 * value.
 */
package com.ss.union.game.sdk.ad.ad_mediation.config;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationManager;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LGMediationAdConfigManager {

    public static boolean sIsPaid;
    public static boolean sUseTextureView;
    public static boolean sAllowShowPageWhenScreenLock;
    public static boolean sAllowShowNotify;
    /**
     * After `init` this is an empty array, not null, when the resource is absent.
     */
    public static int[] sDirectDownloadNetworkType;
    /**
     * JSON array text such as [{"name":"personal_ads_type","value":"0"}], rewritten whole by
     * `syncCustomData`.
     */
    public static String sData;
    /**
     * Set only by `updateDidToMSdk` with a non-empty value; it is unrelated to the did written
     * into custom data.
     */
    public static String sDid;
    public static String mKeywords;
    public static MediationConfigUserInfoForSegment sMediationConfigUserInfoForSegment;

    /**
     * 是否允许展示通知
     */
    public static boolean allowShowNotify() {
        return sAllowShowNotify;
    }

    /**
     * 是否允许锁屏时展示
     */
    public static boolean allowShowPageWhenScreenLock() {
        return sAllowShowPageWhenScreenLock;
    }

    //自定义数据
    public static String getData() {
        return sData;
    }

    /**
     * 获取广告did
     */
    public static String getDid() {
        return sDid;
    }

    /**
     * 允许直接下载的网络状态
     */
    public static int[] getDirectDownloadNetworkType() {
        return sDirectDownloadNetworkType;
    }

    //自定义关键字
    public static String getKeywords() {
        return mKeywords;
    }

    @NonNull
    public static MediationConfigUserInfoForSegment getMediationConfigUserInfoForSegment() {
        // Lazily creates a default segment, so callers never receive null.
        if (sMediationConfigUserInfoForSegment == null) {
            sMediationConfigUserInfoForSegment = new MediationConfigUserInfoForSegment();
        }
        return sMediationConfigUserInfoForSegment;
    }

    public static String getPersonalizedAdsStatus() {
        // Returns "-1" when nothing was stored; only "1" or "0" are ever saved by
        // `syncPersonalizedAds`.
        return SPUtils.getInstance().getString("lg_personal_ads_type", "-1");

    }

    public static void init() {
        // Only the notify flag defaults to true. If a read throws, the fields set before it keep
        // their values and the rest stay unchanged.
        try {
            sIsPaid = ResourceUtils.getBoolean("lg_ad_paid", false);
            sUseTextureView = ResourceUtils.getBoolean("lg_ad_use_textureview", false);
            sAllowShowPageWhenScreenLock = ResourceUtils.getBoolean("lg_ad_allow_show_page_when_screen_lock", false);
            sAllowShowNotify = ResourceUtils.getBoolean("lg_ad_allow_show_notify", true);
            sData = ResourceUtils.getString("lg_ad_data");
            mKeywords = ResourceUtils.getString("lg_ad_keywords");
            sDirectDownloadNetworkType = ResourceUtils.getIntegerArray("lg_ad_direct_download_network_type", new int[0]);
            // Re-applies a saved "0" or "1" into `sData`; the default "-1" changes nothing.
            syncPersonalizedAds(getPersonalizedAdsStatus());
        } catch (Throwable e) {
            AdLogger.log("LGAdConfigManager init Error " + Log.getStackTraceString(e));
        }
    }

    public static boolean isPaid() {
        return sIsPaid;
    }

    public static void setMediationConfigUserInfoForSegment(MediationConfigUserInfoForSegment segment) {
        LGMediationAdConfigManager.sMediationConfigUserInfoForSegment = segment;
    }

    public static boolean useTextureView() {
        return sUseTextureView;
    }

    // 在自定义数据（name/value 对象的 JSON 数组）中写入或更新指定 name 的值
    public static <T> void syncCustomData(String key, T value) {
        // Unparsable `sData` is dropped silently, so the result then holds only this key.
        JSONArray array = null;
        if (!StringUtils.isEmpty(sData)) {
            try {
                array = new JSONArray(sData);
            } catch (Throwable ignored) {}
        }
        if (array == null) {
            array = new JSONArray();
        }

        JSONObject obj = null;
        // Only the first object with a matching name is updated; for example, syncing
        // "personal_ads_type" to "1" over [{"name":"personal_ads_type","value":"0"}] rewrites that
        // value, while an unknown key is appended as a new object.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (key.equals(item.optString("name"))) {
                obj = item;
                break;
            }
        }
        if (obj == null) {
            obj = new JSONObject();
            array.put(obj);
        }
        try {
            obj.put("name", key);
            obj.put("value", value);
        } catch (Throwable e) {
        }
        // Only the local string changes; the SDK sees it after `updateCustomDataToTTAd` is called
        // with it.
        sData = array.toString();
    }

    public static void syncDid(String did) {
        // An empty did is ignored; otherwise it is stored under "game_adapter_did".
        if (StringUtils.isEmpty(did)) {
            return;
        }
        syncCustomData("game_adapter_did", did);
    }

    public static void syncPersonalizedAds(String status) {
        // Any value other than "1" or "0" is ignored. An accepted one is written to custom data
        // and saved, so the next `init` restores it.
        if ("1".equals(status) || "0".equals(status)) {
            syncCustomData("personal_ads_type", status);
            SPUtils.getInstance().put("lg_personal_ads_type", status);
        }
    }

    /**
     * 自定义数据更新到TTAdSdk配置
     *
     * @param data 自定义数据
     */
    public static void updateCustomDataToTTAd(String data) {
        // The built config carries only the data string; any exception is logged instead of
        // thrown.
        try {
            TTAdSdk.updateAdConfig(
                    new TTAdConfig.Builder()
                            .data(data)
                            .build()
            );
        } catch (Exception e) {
            AdLogger.log("setCustomDataToTTAd() exception:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 广告did设置到MSdk
     *
     * @param did 广告did
     */
    public static void updateDidToMSdk(String did) {
        // An empty did is logged and ignored, so `sDid` keeps its previous value.
        if (TextUtils.isEmpty(did)) {
            AdLogger.log("updateDidToMSdk did is null...");
            return;
        }
        sDid = did;

        // When the SDK has no mediation manager, only the local `sDid` is updated.
        IMediationManager mediationManager = TTAdSdk.getMediationManager();
        if (mediationManager != null) {
            mediationManager.setPulisherDid(did);
        }
    }
}
