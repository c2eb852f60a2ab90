/*
 * Keeps one game real-name callback and one fixed forwarder that every result goes through. The
 * forwarder reads the current game callback at each call, so a callback set later still gets
 * results. Setting the callback to null just stops delivery.
 */
package com.ss.union.game.sdk.core.realName;

import android.app.Activity;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

/**
 * Holds the game's real-name callback and hands every real-name result on to it. The callback it
 * gives out is never null: without a game callback the results go nowhere.
 */
public final class RealNameManager implements LGRealNameManager {
    private static final RealNameManager INSTANCE = new RealNameManager();
    /**
     * volatile, so a callback set on one thread is seen by results delivered on another.
     */
    private volatile LGRealNameCallback gameCallback;

    private final LGRealNameCallback forwarder = new LGRealNameCallback() {
        @Override
        public void onSuccess() {
            // The callback is read once into a local, so a setRealNameCallback between the check
            // and the call cannot make it null.
            LGRealNameCallback cb = gameCallback;
            if (cb != null) {
                cb.onSuccess();
            }
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            LGRealNameCallback cb = gameCallback;
            if (cb != null) {
                cb.onFail(errorCode, errorMsg);
            }
        }
    };

    public static RealNameManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void setRealNameCallback(LGRealNameCallback callback) {
        gameCallback = callback;
    }

    /**
     * Both getters give the same forwarder and never the game callback itself.
     */
    public LGRealNameCallback getRealNameCallback() {
        return forwarder;
    }

    public LGRealNameCallback getCallback() {
        return forwarder;
    }

    public void notifySuccess(boolean done, boolean adult) {
        forwarder.onSuccess();
    }

    public void notifyFail(int code, String msg) {
        forwarder.onFail(code, msg);
    }

    /**
     * The player confirmed the anti-addiction block: play ends, so the game's screen closes.
     */
    public void onConfirmClick() {
        // When there is no top activity, nothing is closed.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
