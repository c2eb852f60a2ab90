/*
 * Supplies the short-play channel's ad settings to the base channel config: supported positions,
 * which networks may run, their app ids and the host version. Most network switches follow the
 * user's privacy consent, and several are off outright. When the reward-video schedule finishes or
 * fails, one local broadcast action carries a success flag. Monitoring messages and special events
 * go to the crash monitor.
 */
package com.torbedor.shortplay.ad.config;

import android.content.Intent;
import android.content.SharedPreferences;

import com.torbedor.app.apm.api.IMonitorCrashKt;
import com.torbedor.eva.main.api.IMainProvider;
import com.torbedor.shortplay.ad.Utils.AdUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class ShortPlayChannelConfig extends BaseChannelConfig {
    /**
     * These positions' ads are not reward videos. getNoRewardVideoAdPos returns this same set, not
     * a copy.
     */
    public final TreeSet<String> NO_VIDEO_POSS = new TreeSet<>(Arrays.asList("YK_VIDEO_FEED", "VIDEO_PLAYER_MASK", "SCREEN"));
    public final TreeSet<String> REWARD_VIDEO_POSS = new TreeSet<String>(Arrays.asList("YK_EXT_UNLOCK", "YK_UNLOCK_V2", "YK_UNLOCK_FIRST"));
    /**
     * Holds the union of both sets above and is filled in the constructor; TreeSet keeps it sorted
     * and merges duplicates.
     */
    public final TreeSet<String> SUPPORT_AD_POSS = new TreeSet<>();

    public ShortPlayChannelConfig() {
        this.SUPPORT_AD_POSS.addAll(NO_VIDEO_POSS);
        this.SUPPORT_AD_POSS.addAll(REWARD_VIDEO_POSS);
    }

    @Override
    public String getHostVersion() {
        // Reports the plugin version as a string; for example, 502 becomes "502".
        return String.valueOf(ShortPlayChannelConst.PLUGIN_VERSION);
    }


    @Override
    public TreeSet<String> getNoRewardVideoAdPos() {
        return this.NO_VIDEO_POSS;
    }

    @Override
    public boolean isSdkInitSuccess(String sdk) {
        // Every SDK is reported as initialised, whatever name is passed.
        return true;
    }

    @Override
    public boolean isSupportCSJ() {
        // CSJ, GDT, Fl, Baidu and Kuaishou all use the consent check below, so they switch on and
        // off together.
        return isAgreePrivacyDialogInner();
    }

    @Override
    public boolean isSupportGDT() {
        return isAgreePrivacyDialogInner();
    }

    @Override
    public boolean isSupportFlAd() {
        return isAgreePrivacyDialogInner();
    }

    @Override
    public boolean isSupportBaiduAd() {
        return isAgreePrivacyDialogInner();
    }

    @Override
    public boolean isSupportKuaiShouAd() {
        return isAgreePrivacyDialogInner();
    }

    /**
     * YKY and several networks further down return false regardless of consent.
     */
    @Override
    public boolean isSupportYKYAd() {
        return false;
    }

    @Override
    public Boolean isAgreePrivacyDialog() {
        return isAgreePrivacyDialogInner();
    }

    @Override
    public boolean canInitHuaweiAdInZy() {
        return false;
    }

    @Override
    public boolean isCanLoadAdStrategy() {
        return true;
    }

    @Override
    public void onScheduleLoaded() {

    }

    @Override
    public void onScheduleLoadFail(int errorCode, String errorMsg) {
        // Base handling runs first. Then the same action used by finishRewardVideConfig is sent
        // with the flag set to false, so one receiver can tell failure from success.
        super.onScheduleLoadFail(errorCode, errorMsg);
        Intent intent = new Intent();
        intent.setAction("action_video_ad_schedule_loaded_all_pos");
        intent.putExtra("param_schedule_loaded_is_success", false);
        AdUtil.sendLocalBroadCast(intent);
    }

    @Override
    public void finishRewardVideConfig() {
        super.finishRewardVideConfig();
        Intent intent = new Intent();
        intent.setAction("action_video_ad_schedule_loaded_all_pos");
        intent.putExtra("param_schedule_loaded_is_success", true);
        AdUtil.sendLocalBroadCast(intent);
    }

    @Override
    public boolean isSupportSplashWrongTouch(String sdk) {
        return true;
    }

    @Override
    public boolean isSupportQuTouTiaoAd() {
        return false;
    }

    @Override
    public boolean isSupportAQYAd() {
        return false;
    }

    @Override
    public boolean isSupportSLAd() {
        return false;
    }

    @Override
    public boolean isSupportCyApiRewardVideo() {
        return false;
    }

    @Override
    public boolean isSupportZyAnalytics() {
        return true;
    }

    @Override
    public boolean isSupportAppInfoListReport() {
        return true;
    }

    @Override
    public boolean isSupportHuaweiAd() {
        return false;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return null;
    }

    @Override
    public void captureMessage(String msg) {
        // Custom messages are reported under the fixed id zy_union_normal.
        IMonitorCrashKt.monitorCrash().reportCustomErr(msg, "zy_union_normal");
    }

    @Override
    public void captureSpecialEvent(String eventName, String eventId, Map<String, String> extraInfo) {
        HashMap<String, String> commonInfo = null;
        // A HashMap is passed through as is; any other Map is copied into a new HashMap, which the
        // monitor call takes.
        if (extraInfo instanceof HashMap) {
            commonInfo = (HashMap) extraInfo;
        } else {
            commonInfo = new HashMap(extraInfo);
        }
        IMonitorCrashKt.monitorCrash().reportCustomErr(eventName, eventId, commonInfo);
    }

    /**
     * Reads consent from the main provider; when no provider is available it answers true, so the
     * networks gated on it stay enabled.
     */
    private static boolean isAgreePrivacyDialogInner() {
        IMainProvider mainProvider = IMainProvider.Companion.insOrNull();
        if (mainProvider != null) {
            return mainProvider.isPrivacyAgreed();
        }
        return true;
    }

    @Override
    public String getWxAppId() {
        return ShortPlayChannelConst.WX_APP_ID;
    }

    @Override
    public String getYKYAppId() {
        return ShortPlayChannelConst.YKY_APP_ID;
    }

    @Override
    public String getGDTAppId() {
        return ShortPlayChannelConst.GDT_APP_ID;
    }

    @Override
    public String getCSJAppId() {
        return ShortPlayChannelConst.CSJ_APP_ID;
    }

    @Override
    public String getFlAppId() {
        return ShortPlayChannelConst.FL_APP_ID;
    }

    @Override
    public String getBDAppId() {
        return ShortPlayChannelConst.BD_APP_ID;
    }

    @Override
    public String getKSAppId() {
        return ShortPlayChannelConst.KS_APP_ID;
    }

    @Override
    public String getAPPICAppId() {
        return ShortPlayChannelConst.APPIC_APP_ID;
    }

    @Override
    public String getZyMsAppId() {
        return ShortPlayChannelConst.SSP_APP_ID_SHORT_PLAY;
    }


}
