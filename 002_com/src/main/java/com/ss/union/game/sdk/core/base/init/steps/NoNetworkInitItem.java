/*
 * Gates init on network access. With a connection the step finishes; without one it reports the
 * failure, then either fails init outright or shows a retry dialog, waiting for an activity first
 * if none is on top. A successful retry does not finish this step but starts a fresh init flow
 * with the callback captured at failure time.
 */
package com.ss.union.game.sdk.core.base.init.steps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.fragment.NoNetworkFragment;
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;
import com.ss.union.game.sdk.core.base.init.report.InitReporter;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

public class NoNetworkInitItem extends FlowItem {
    public static final String KEY_NO_NETWORK_WINDOW = "SP_NO_NETWORK_WINDOW";
    public static final String KEY_WINDOW_SHOW_COUNT = "SP_WINDOW_SHOW_COUNT";
    public static final String KEY_CONFIRM_BTN_CLICK = "SP_CONFIRM_BTN_CLICK";
    public static final String KEY_DID = "SP_DID";
    public static final String KEY_DID_VALUE = "SP_DID_VALUE";

    @Override
    public void doIt() {
        checkNetwork();
    }

    private void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable()) {
            // Both reports go out before the window switch is checked, so a start without network
            // is reported even when a retry later succeeds.
            InitReporter.reportInitialization("fail", "1", "无网络");
            InitReporter.reportLaunchMonitor("", false, 1, "无网络");
            // Captured now so a later retry passes the same callback back into
            // SDKInitController.init.
            final LGSdkInitCallback initCallback = SDKInitController.getInitCallback();
            // With the no-network window switched off, init fails with (1, "无网络") and this step
            // does not finish; init may then be called again.
            if (!ConfigManager.AppConfig.isOpenNoNetworkWindow()) {
                SDKInitController.notifyInitFailed(1, "无网络");
            } else {
                showNoNetworkFragment(new NoNetworkFragment.RetryCallback() {
                    @Override
                    public boolean onRetry() {
                        // Network is checked again at tap time; until it is back, each tap only
                        // shows a toast and returns false.
                        if (NetworkUtils.isNetworkAvailable()) {
                            // Cleared before init runs again because this flow never finishes; the
                            // retry replaces it with a new one through init and startInitFlow.
                            SDKInitController.initializing = false;
                            final Context context = GlobalApplicationUtils.getContext();
                            SDKInitController.init(context, initCallback);
                            SDKInitController.startInitFlow(context);
                            return true;
                        }
                        ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_toast"));
                        return false;
                    }
                });
            }
        } else {
            finish();
        }
    }

    private void showNoNetworkFragment(final NoNetworkFragment.RetryCallback callback) {
        // With no top activity there is nothing to show the dialog over, so showing is deferred to
        // the next created activity; otherwise it is posted to the main thread.
        final Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            LogUtils.log("NoNetwork", "activity == null");
            registerRetryOnActivity(callback);
        } else {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    NoNetworkFragment.show(callback);
                    LogUtils.log("NoNetwork", "NoNetworkFragment show");
                }
            });
        }
    }

    // Waits for the first activity to be created, then shows the dialog there.
    private void registerRetryOnActivity(final NoNetworkFragment.RetryCallback callback) {
        ActivityUtils.registerActivityLifecycleCallbacks(new ActivityUtils.LifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                LogUtils.log("NoNetwork", "onActivityCreated");
                // Posted so the top-activity lookup runs after this callback returns; if it still
                // finds none, showNoNetworkFragment registers another one-shot listener.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        showNoNetworkFragment(callback);
                    }
                });
                // Unregistered at the first creation, so each registration schedules the dialog at
                // most once.
                ActivityUtils.unregisterActivityLifecycleCallbacks(this);
            }
        });
    }


    /**
     * Reads the device ID stored by saveDid from the separate preferences file named by KEY_DID.
     */
    public static String getSavedDid() {
        return SPUtils.getInstance(KEY_DID).getString(KEY_DID_VALUE);
    }

    public static void saveDid() {
        SPUtils.getInstance(KEY_DID).put(KEY_DID_VALUE, AppLogManager.getInstance().getDid());
    }

}
