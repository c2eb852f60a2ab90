/*
 * Runs the ad component's init as one flow step and turns its asynchronous result into either the
 * step's completion or an init-wide failure. Both outcomes are posted to the main thread before
 * they act, so finish() and SDKInitController are reached there whatever thread TTAdComponent
 * reports on.
 */
package com.ss.union.game.sdk.core.base.init.steps;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.component.AdInitCallback;
import com.ss.union.game.sdk.core.base.component.TTAdComponent;
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

/**
 * Flow step that initializes the ad component. Success finishes the step; a failure ends init as
 * failed, so the flow does not go on to report success.
 */
public class AdInitItem extends FlowItem {

    public final LGSdkInitCallback callback;

    public AdInitItem(LGSdkInitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void doIt() {
        TTAdComponent.init(new AdInitCallback() {
            @Override
            public void success() {
                // Posting moves finish() onto the main thread, and the step stays unfinished until
                // this runnable runs.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.log("LG_Init（初始化模块）", "AdInit success");
                        finish();
                    }
                });
            }

            @Override
            public void fail(final int code, final String msg) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.log("LG_Init（初始化模块）", "AdInit fail," + "code =" + code + " ,msg=" + msg);
                        // finish() is not called on this path, so the step stays open and the code
                        // and message from the ad component are passed unchanged to the init
                        // failure notice.
                        SDKInitController.notifyInitFailed(code, msg);
                    }
                });
            }
        });
    }

    @Override
    public String toString() {
        return "AdInit";
    }
}
