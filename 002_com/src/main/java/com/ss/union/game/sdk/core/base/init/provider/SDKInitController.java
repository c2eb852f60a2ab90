/*
 * Holds the SDK's process-wide initialization state and drives the init sequence. init checks the
 * context, the process and the required string resources, stores the wrapped caller callback, sets
 * initializing and hands off to GameSdkCoreInit. The flow later ends in notifyInitSuccess or
 * notifyInitFailed, which clear initializing and deliver the result once to the listeners added
 * through addSdkInitCallback and to the stored callback, then drop them. startBackgroundInit runs
 * only CoreBaseInitItem with its pre-init flag true, while startInitFlow chains the full step
 * list. All shared state is static, and most methods synchronize on the class.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.flow.FlowList;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.crash.CallbackInitWrapper;
import com.ss.union.game.sdk.core.base.init.GameSdkCoreInit;
import com.ss.union.game.sdk.core.base.init.flow.InitFlowListener;
import com.ss.union.game.sdk.core.base.init.report.InitReporter;
import com.ss.union.game.sdk.core.base.init.report.RealNameStatus;
import com.ss.union.game.sdk.core.base.init.steps.AdInitItem;
import com.ss.union.game.sdk.core.base.init.steps.ApmInitItem;
import com.ss.union.game.sdk.core.base.init.steps.AppConfigInitItem;
import com.ss.union.game.sdk.core.base.init.steps.AppLogInitItem;
import com.ss.union.game.sdk.core.base.init.steps.CoreBaseInitItem;
import com.ss.union.game.sdk.core.base.init.steps.DownloadInitItem;
import com.ss.union.game.sdk.core.base.init.steps.NoNetworkInitItem;
import com.ss.union.game.sdk.core.base.init.steps.PermissionInitItem;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 负责启动初始化并管理初始化状态
 */
public class SDKInitController {
    /**
     * True from the moment init passes every check until a notify method runs; a second init call
     * in that window is rejected with code 2.
     */
    public static volatile boolean initializing;
    /**
     * Set at the very start of init, before any check, so it is true even when that call fails
     * validation.
     */
    public static volatile boolean initCalled;
    /**
     * Set only by notifyInitSuccess and never cleared here; once it is true, every later init call
     * is rejected with code 3.
     */
    public static volatile boolean initSuccess;
    /**
     * The wrapped callback of the init call that passed validation; the notify method that reports
     * the result calls it and then sets it to null.
     */
    public static LGSdkInitCallback initCallback;
    /**
     * Extra listeners from addSdkInitCallback. Each is told the result once and the list is then
     * cleared, so a listener added after a result waits for the next notify call.
     */
    public static List<LGSdkInitCallback> callbacks = new ArrayList<>();

    /**
     * 启动预初始化
     */
    public static synchronized void startBackgroundInit(Context context) {
        // Any Throwable from building or starting the pre-init flow is swallowed, so a failure
        // here does not escape provider creation at app startup.
        try {
            new FlowList()
                    .then(new CoreBaseInitItem(context.getApplicationContext(), true))
                    .start();
        } catch (Throwable throwable) {
            // 初始化防护
        }
    }

    @Keep
    public static synchronized void addSdkInitCallback(LGSdkInitCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public static synchronized void startInitFlow(Context context) {

        FlowList flowList = new FlowList();
        // Steps are chained in this order, from CoreBaseInitItem with the pre-init flag false
        // through AdInitItem; the listener is registered before start is called.
        flowList.then(new CoreBaseInitItem(context.getApplicationContext(), false))
                .then(new NoNetworkInitItem())
                .then(new PermissionInitItem(context))
                .then(new DownloadInitItem())
                .then(new AppLogInitItem());

        flowList.then(new ApmInitItem());

        flowList.then(new AppConfigInitItem())
                .then(new AdInitItem(initCallback));
        flowList.register(new InitFlowListener())
                .start();
    }

    public static synchronized boolean isInitCalled() {
        return initCalled;
    }

    @Keep
    public static LGSdkInitCallback getInitCallback() {
        return initCallback;
    }

    /**
     * 手动调用初始化
     */
    public static synchronized void init(Context context, LGSdkInitCallback callback) {
        initCalled = true;
        LGSdkInitCallback wrappedCallback = new CallbackInitWrapper().wrapCallbackSafely(callback);

        // Each rejected call reports the same code and message twice, to the initialization report
        // and to the launch monitor; code 4 marks a bad parameter.
        if (context == null) {
            LogUtils.log("init fail context = null");
            if (wrappedCallback != null) {
                wrappedCallback.onInitFailed(4, "参数错误 , context = null");
            }
            InitReporter.reportInitialization("fail", "4", "参数错误 , context = null");
            InitReporter.reportLaunchMonitor("", false, 4, "参数错误 , context = null");
            return;
        }

        // A call from a non-main process is reported with code 5 but, unlike the other failures,
        // never reaches the callback.
        if (!ProcessUtils.isMainProcess(context)) {
            LogCoreUtils.logInit("Call init on non main process...");
            InitReporter.reportInitialization("fail", "5", "非主进程调用");
            InitReporter.reportLaunchMonitor("", false, 5, "非主进程调用");
            return;
        }

        // Success is checked before initializing. A repeat call after success gets 3, a repeat
        // call while the first is still running gets 2, and that second callback is never stored,
        // so only the first caller hears the result.
        if (isInitSuccess()) {
            if (wrappedCallback != null) {
                wrappedCallback.onInitFailed(3, "初始化已成功重复调用");
            }
            InitReporter.reportInitialization("fail", "3", "初始化已成功重复调用");
            InitReporter.reportLaunchMonitor("", false, 3, "初始化已成功重复调用");
            return;
        }

        // 重复调用
        if (initializing) {
            if (wrappedCallback != null) {
                wrappedCallback.onInitFailed(2, "初始化过程中重复调用");
            }
            InitReporter.reportInitialization("fail", "2", "初始化过程中重复调用");
            InitReporter.reportLaunchMonitor("", false, 2, "初始化过程中重复调用");
            return;
        }

        // lg_app_id, lg_app_name_v2 and lg_app_channel are checked in turn; the first missing or
        // empty one fails with code 4 naming that key, and the later keys are not read.
        String appId = ResourceUtils.getString(context, "lg_app_id", "");
        if (TextUtils.isEmpty(appId)) {
            if (wrappedCallback != null) {
                wrappedCallback.onInitFailed(4, "参数错误 , lg_app_id = null");
            }
            InitReporter.reportInitialization("fail", "4", "参数错误 , lg_app_id = null");
            InitReporter.reportLaunchMonitor("", false, 4, "参数错误 , lg_app_id = null");
            return;
        }

        String appName = ResourceUtils.getString(context, "lg_app_name_v2", "");
        if (TextUtils.isEmpty(appName)) {
            if (wrappedCallback != null) {
                wrappedCallback.onInitFailed(4, "参数错误 , lg_app_name_v2 = null");
            }
            InitReporter.reportInitialization("fail", "4", "参数错误 , lg_app_name_v2 = null");
            InitReporter.reportLaunchMonitor("", false, 4, "参数错误 , lg_app_name_v2 = null");
            return;
        }
        String channel = ResourceUtils.getString(context, "lg_app_channel", "");
        if (TextUtils.isEmpty(channel)) {
            if (wrappedCallback != null) {
                wrappedCallback.onInitFailed(4, "参数错误 , lg_app_channel = null");
            }
            InitReporter.reportInitialization("fail", "4", "参数错误 , lg_app_channel = null");
            InitReporter.reportLaunchMonitor("", false, 4, "参数错误 , lg_app_channel = null");
            return;
        }
        // 设置正在初始化状态
        initializing = true;
        initCallback = wrappedCallback;
        GameSdkCoreInit.init(context);
    }

    public static synchronized boolean isInitializing() {
        return initializing;
    }

    /**
     * Flags change before any callback runs, so a callback that queries isInitSuccess or
     * isInitializing sees the final state. Listeners are called before the init caller's callback,
     * and an exception from any of them stops the rest of this method.
     */
    public static synchronized void notifyInitSuccess(String did, String iid, String ssid, String uuid) {
        initSuccess = true;
        initializing = false;
        NoNetworkInitItem.saveDid();
        if (callbacks != null) {
            for (LGSdkInitCallback callback : callbacks) {
                if (callback != null) {
                    callback.onInitSuccess(did, iid, ssid, uuid);
                }
            }
            callbacks.clear();
        }
        if (initCallback != null) {
            initCallback.onInitSuccess(did, iid, ssid, uuid);
            initCallback = null;
        }
        HashMap<String, String> params = new HashMap<>();
        // The success report carries the current real-name status under
        // initialization_realname_status; notifyInitFailed sends no report of its own.
        params.put("initialization_realname_status", RealNameStatus.getRealNameStatus());
        InitReporter.reportInitialization("success", "", "", params);
        // Device real-name handling runs last, and only when the app config enables device
        // anti-addiction.
        if (ConfigManager.AppConfig.isActiveDeviceAntiaddiction()) {
            LGSDKCore.dealDeviceRealNameVerified();
        }
    }

    public static synchronized void notifyInitFailed(int code, String msg) {
        // initSuccess stays false and initializing is cleared, so a later init call passes both
        // state checks and can retry.
        initializing = false;
        if (callbacks != null) {
            for (LGSdkInitCallback callback : callbacks) {
                if (callback != null) {
                    callback.onInitFailed(code, msg);
                }
            }
            callbacks.clear();
        }
        if (initCallback != null) {
            initCallback.onInitFailed(code, msg);
            initCallback = null;
        }
    }

    public static synchronized boolean isInitSuccess() {
        return initSuccess;
    }
}
