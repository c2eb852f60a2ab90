package com.ss.union.game.sdk.core.base.init.steps;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.component.AdInitCallback;
import com.ss.union.game.sdk.core.base.component.TTAdComponent;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

/**
 * Flow step that initializes the ad component. It finishes on success and on failure alike, so a
 * failed ad init never stalls the steps after it.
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
                // Both outcomes move to the main thread before finishing the step.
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
                        // finish runs before the failure is reported, so the flow advances
                        // whatever the callback does.
                        finish();
                        if (callback != null) {
                            callback.onInitFailed(code, msg);
                        }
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
