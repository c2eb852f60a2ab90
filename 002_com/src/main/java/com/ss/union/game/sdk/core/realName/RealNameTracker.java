/*
 * Starts real-name verification. A device already verified succeeds at once; any other device gets
 * a form that cannot be cancelled, and the code decides whether the form has a close button.
 * Device checks go to RealNameApi.
 */
package com.ss.union.game.sdk.core.realName;

import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.data.RealNameStore;
import com.ss.union.game.sdk.core.realName.fragment.NormalRealNameFragment;
import com.ss.union.game.sdk.core.realName.network.RealNameApi;

/**
 * Opens the real-name form. Codes: 100 the device is unverified, 105 an unverified device has no
 * play time left (the form cannot be closed), 108 the player chose to type the details in.
 */
public final class RealNameTracker {
    public static final int CODE_UNVERIFIED = 100;
    public static final int CODE_NO_TIME_LEFT = 105;
    public static final int CODE_FROM_LINK = 108;

    /**
     * A device that is already verified succeeds at once; otherwise the form opens.
     */
    public static void startRealName(int scene, LGRealNameCallback callback) {
        // Only the stored flag is read here, with no server check, and a null callback is allowed.
        if (RealNameStore.RealNameSpValues.isDeviceHasDone()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        showRealName(scene, callback);
    }

    public static void showRealName(int code, LGRealNameCallback callback) {
        // The second argument is true for every code except 105. Codes 100 and 108 give a form
        // that can be closed, while 105 gives one that cannot. cancelable(false) applies in every
        // case.
        new OperationBuilder(NormalRealNameFragment.newInstance(code, code != CODE_NO_TIME_LEFT, callback))
                .cancelable(false)
                .show();
    }

    public static void checkDeviceRealName(CheckDeviceRealNameCallback callback) {
        RealNameApi.checkDeviceRealName(callback);
    }
}
