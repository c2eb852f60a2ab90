/*
 * Static entry points for the game SDK. Each forwards to an initialization controller, a reporter
 * or a manager singleton and keeps no state of its own. init runs the callback's ad-privacy hook
 * and then hands the Context and callback to SDKInitController. start times the synchronous part
 * of the init flow and reports it. The remaining methods query init state, or return or configure
 * the anti-addiction, real-name, personal protection, debug and app log services.
 */
package com.ss.union.game.sdk.core;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ss.union.game.sdk.core.antiAddiction.AntiAddictionManager;
import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionResultCallback;
import com.ss.union.game.sdk.core.applog.AppLogAbConfigGetListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;
import com.ss.union.game.sdk.core.base.debug.DebugServiceImpl;
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;
import com.ss.union.game.sdk.core.base.init.report.InitReporter;
import com.ss.union.game.sdk.core.base.personalProtection.LGPersonalProtectionServiceImpl;
import com.ss.union.game.sdk.core.debug.IDebugService;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.realName.LGRealNameManager;
import com.ss.union.game.sdk.core.realName.RealNameManager;

/**
 * SDK 入口
 */
public final class LGSDKCore {

    @Keep
    public final static String SDK_TYPE = "distribution_sdk";

    // 是否是分发版SDK
    @Keep
    public static boolean isDistributionSdk() {
        // Always true here; callers cannot switch it.
        return true;
    }

    /**
     * 添加sdk初始化完成监听器
     */
    @Deprecated
    public static void addSdkInitCallback(LGSdkInitCallback callback) {
        SDKInitController.addSdkInitCallback(callback);
    }

    public static void dealDeviceRealNameVerified() {
        // Clears the anti-addiction manager's state through its reset call.
        AntiAddictionManager.getInstance().reset();
    }

    /**
     * sdk 初始化
     */
    public static void init(Context context, @NonNull final LGSdkInitCallback callback) {
        // The callback's ad-privacy hook runs synchronously on the calling thread before the
        // controller receives the callback. A null callback throws here, before any init work
        // starts.
        callback.onInitAdPrivacyConfig();
        SDKInitController.init(context, callback);
    }

    /**
     * 启动sdk初始化流程
     */
    public static void start(Context context) {
        // 同步启动计时
        InitReporter.reportStartLaunch();
        // 启动 sdk 初始化流程
        long synLaunchDuration = System.currentTimeMillis();
        // The measured time covers only the span until startInitFlow returns; any work that
        // continues after it returns is not counted. For example, a call that returns after 35 ms
        // reports 35.
        SDKInitController.startInitFlow(context);
        synLaunchDuration = System.currentTimeMillis() - synLaunchDuration;
        // 同步启动结束计时
        InitReporter.reportSynLaunchDuration(synLaunchDuration);
    }

    /**
     * 用于测试的方法
     */
    public static void triggerCrash() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. The exception is thrown on a later loop pass, not
        // inside this call, so the caller cannot catch it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                throw new NullPointerException("test crash");
            }
        });
    }

    public static IDebugService getDebugService() {
        return DebugServiceImpl.getInstance();
    }

    public static LGRealNameManager getRealNameManager() {
        return RealNameManager.getInstance();
    }

    public static LGPersonalProtectionServiceImpl getPersonalProtectionService() {
        return LGPersonalProtectionServiceImpl.getInstance();
    }

    /**
     * 设置防沉迷回调函数
     */
    public static void setLGAntiAddictionResultCallback(LGAntiAddictionResultCallback callback) {
        AntiAddictionManager.getInstance().setResultCallback(callback);
    }

    /**
     * 获取SDK 是否初始化完成
     *
     * @return true:完成; false：未完成
     */
    public static boolean isSdkInitSuccess() {
        // All three init-state queries read from SDKInitController; this class stores no copy of
        // them.
        return SDKInitController.isInitSuccess();

    }

    /**
     * 获取SDK 是否调用过初始化
     *
     * @return true:已调用; false：未调用
     */
    public static boolean hasCallSdkInit() {
        return SDKInitController.isInitCalled();
    }


    /**
     * 获取SDK 是否正在初始化
     *
     * @return true:是; false：否
     */
    public static boolean isSdkInitInProgress() {
        return SDKInitController.isInitializing();
    }

    public static void registerOaIdListener(AppLogOaidListener appLogOaidListener) {
        AppLogManager.getInstance().registerOaidListener(appLogOaidListener);
    }

    public static void registerAbConfigGetListener(AppLogAbConfigGetListener appLogAbConfigGetListener) {
        AppLogManager.getInstance().registerAbConfigGetListener(appLogAbConfigGetListener);
    }

}
