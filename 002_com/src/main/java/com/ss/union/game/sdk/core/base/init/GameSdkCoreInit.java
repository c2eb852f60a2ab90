/*
 * Sets up the SDK core in two guarded stages. init prepares the application context,
 * configuration, log settings, app id, activity tracking, file directories and the video module.
 * delayInit later sets up the network client and event statistics, giving both the same common
 * parameter map. Both stages are synchronized and set their volatile flag only after every step
 * returns, so repeat calls return at once. If a step throws, the flag stays false and the next
 * call reruns the whole stage. Within init, ConfigManager must load before the logger flags and
 * video options read from it.
 */
package com.ss.union.game.sdk.core.base.init;

import android.content.Context;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.executeTime.impl.InitTime;
import com.ss.union.game.sdk.common.util.executeTime.in.IExecutorTimeLogger;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;
import com.ss.union.game.sdk.core.video.SSVideoManager;
import com.ss.union.game.sdk.core.video.config.SSVideoInitConfig;
import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

import java.util.Map;

public final class GameSdkCoreInit {
    /**
     * Written only inside the synchronized init and read there under the lock; volatile lets
     * unsynchronized readers see the final true.
     */
    public static volatile boolean initialized;
    public static volatile boolean delayInitialized;

    /**
     * 初始化网络依赖
     */
    public static void initNetClient(Context context) {
        // 初始化网络客户端并设置公共参数
        CoreNetClient.init(context, AppIdManager.sdkDemoAid());
        // The entries are copied one by one into the network client. An empty map skips the loop,
        // and null entries are skipped.
        Map<String, String> commonParam = LGSDKParam.commonParam();
        if (commonParam.size() > 0) {
            for (Map.Entry<String, String> commonParamEntry : commonParam.entrySet()) {
                if (commonParamEntry != null) {
                    CoreNetClient.commonParam(commonParamEntry.getKey(), commonParamEntry.getValue());
                }
            }
        }
    }

    /**
     * 初始化统计依赖
     */
    public static void initStatistics(Context context) {
        // 初始化事件记录参数
        PageStater.init(context, null);
        // The same parameter map goes into the event headers, so network requests and statistics
        // events carry matching common values.
        Map<String, String> commonParam = LGSDKParam.commonParam();
        if (commonParam.size() > 0) {
            for (Map.Entry<String, String> commonParamEntry : commonParam.entrySet()) {
                if (commonParamEntry != null) {
                    EventJSONHeaders.getInstance().update(commonParamEntry.getKey(), commonParamEntry.getValue());
                }
            }
        }
    }

    /**
     * 延迟初始化网络和统计依赖
     */
    public static synchronized void delayInit(Context context) {
        if (delayInitialized) {
            // 已经初始化过了，直接返回
            return;
        }
        // The network client is set up before statistics. The flag is set last, so a throw here
        // lets a later call retry both steps.
        initNetClient(context);
        initStatistics(context);
        delayInitialized = true;
    }

    public static synchronized void init(Context context) {
        if (initialized) {
            // 已经初始化过了，直接返回
            return;
        }
        GlobalApplicationUtils.init(context);
        // 先初始化 ConfigManager
        ConfigManager.init();
        // 根据配置进行设置
        LogUtils.isDebug = ConfigManager.AppConfig.isDebug();
        // The tag is the configured prefix plus "-1042"; for a prefix "LG" it becomes "LG-1042".
        LogUtils.COMMON_TAG = ConfigManager.AppConfig.loggerPrefix() + "-1042";
        InitTime.getInstance().setLogger(new IExecutorTimeLogger() {
            @Override
            public void log(String info) {
                LogUtils.log("LG_Init（初始化模块）", info);
            }
        });
        // 初始化 AppId
        AppIdManager.init();
        // 初始化 ActivityUtils
        ActivityUtils.init(context);
        // 初始化文件目录
        FileUtils.init(".LGSDK/", ".sys/");
        // 初始化短视频模块
        SSVideoManager.init(new SSVideoInitConfig.Builder()
                .setContext(context)
                .setUseTextureView(ConfigManager.AppConfig.isUseTextureView())
                .setLogger(new VideoLogUtils.ILogger() {
                    @Override
                    public boolean isOpen() {
                        // LogUtils.isDebug is read on every call, not copied at build time, so
                        // later changes to it also affect video logging.
                        return LogUtils.isDebug;
                    }

                    @Override
                    public void log(String tag, String msg) {
                        LogUtils.log(tag, msg);
                    }
                })
                .build());
        initialized = true;
    }

}
