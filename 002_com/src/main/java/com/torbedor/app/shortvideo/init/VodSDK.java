package com.torbedor.app.shortvideo.init;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.InitConfig;
import com.bytedance.playerkit.player.cache.CacheKeyFactory;
import com.bytedance.playerkit.player.source.MediaSource;
import com.bytedance.playerkit.player.source.Quality;
import com.bytedance.playerkit.player.source.Track;
import com.bytedance.playerkit.player.source.TrackSelector;
import com.bytedance.playerkit.player.volcengine.VolcConfigUpdater;
import com.bytedance.playerkit.player.volcengine.VolcPlayerInit;
import com.bytedance.playerkit.player.volcengine.VolcSubtitleSelector;
import com.bytedance.playerkit.utils.L;
import com.pandora.common.applog.AppLogWrapper;
import com.torbedor.utils.APPUtil;

import java.util.List;

public class VodSDK {

    @SuppressLint("StaticFieldLeak")
    public static Context sContext;

    public static Context context(){
        return sContext;
    }

    public static void init(Context context, String appId, String appName, String channel, String version, String license, String licenseUrl) {
        initAppLog(context, appId, channel);
        // Held statically and returned by context(). It stays null until init runs.
        sContext = context;
        // Player logging follows the app debug flag.
        L.ENABLE_LOG = APPUtil.IS_DEBUG;
        VolcPlayerInit.AppInfo appInfo = new VolcPlayerInit.AppInfo.Builder().setAppId(appId).setAppName(appName).setAppChannel(channel).setAppVersion(version).setLicenseUri(licenseUrl).build();

        // Default track is the first one at 720 resolution, otherwise the first of the group.
        // Example: 480, 720, 1080 gives 720; 480, 1080 gives 480. An empty group makes get(0)
        // throw.
        TrackSelector trackSelector = new TrackSelector() {
            // 可以根据实际需要选择合适的默认清晰度，这里选择的是配置中720P的链接
            @NonNull
            @Override
            public Track selectTrack(int streamIndex, int groupIndex, @NonNull List<Track> trackGroup, @NonNull MediaSource videoSource) {
                for (Track track : trackGroup) {
                    Quality quality = track.getQuality();
                    // Tracks without a Quality are skipped.
                    if (quality != null && quality.getQualityRes() == 720) {
                        return track;
                    }
                }
                return trackGroup.get(0);
            }
        };

        VolcPlayerInit.init(context, appInfo, CacheKeyFactory.DEFAULT, trackSelector, new VolcSubtitleSelector(), VolcConfigUpdater.DEFAULT);
    }

    public static void initAppLog(Context context, String appId, String channel) {
        //设置合规配置
        //在app初始化时需要做的配置
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        config.setAutoStart(true);

        //例外1：设置为false代表不采集mac地址信息
        config.setMacEnable(false);
        //例外2：设置为false代表不采集gaid信息
        config.setGaidEnabled(false);
        //例外3：设置为false代表不采集imei信息
        config.setImeiEnable(false);
        //例外4：设置为false代表不采集android_id信息
        config.setAndroidIdEnabled(false);
        //例外5：设置为false代表不采集oaid信息
        config.setOaidEnabled(false);
        //例外6：设置为false代表不采集icc_id(sim序列号)信息
        config.setIccIdEnabled(false);
        //例外7：设置为false代表不采集Build.SERIAL信息
        config.setSerialNumberEnable(false);

        // Each call creates a new AppLog instance and replaces the one registered in
        // AppLogWrapper, so a second call leaves two instances.
        IAppLogInstance mAppLog = AppLog.newInstance();
        mAppLog.setClipboardEnabled(false);
        mAppLog.init(context, config);

        mAppLog.setForbidReportPhoneDetailInfo(true);
        AppLogWrapper.setAppLogInstance(mAppLog);
    }
}
