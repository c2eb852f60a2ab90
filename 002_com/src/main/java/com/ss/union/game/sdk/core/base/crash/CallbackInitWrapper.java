/*
 * Wraps a game's init callback so that exceptions thrown by the game's code can be reported
 * instead of escaping into the SDK. The untyped wrapper and createWrapper overrides cast to
 * LGSdkInitCallback and hand off to the typed methods: wrapper keeps null as null, while
 * createWrapper always builds a wrapper. When crash statistics are enabled on the crash router,
 * each forwarded call runs in a try block, and any Throwable goes to CallbackStatisticsManager
 * under the INIT module. When they are disabled, the call is forwarded directly and exceptions
 * propagate.
 */
package com.ss.union.game.sdk.core.base.crash;

import com.ss.union.game.sdk.core.base.router.service.ServiceRouterManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

public class CallbackInitWrapper extends CallbackStatistics {

    public LGSdkInitCallback wrapCallbackSafely(LGSdkInitCallback callback) {
        if (callback != null) {
            return wrapCallback(callback);
        } else {
            return null;
        }
    }

    public LGSdkInitCallback wrapCallback(LGSdkInitCallback callback) {
        return new StatisticsInitCallback(callback);
    }

    @Override
    public Object wrapper(Object callback) {
        return wrapCallbackSafely((LGSdkInitCallback) callback);
    }

    @Override
    public Object createWrapper(Object callback) {
        // Unlike wrapper, this performs no null check, so callers must pass a non-null callback.
        return wrapCallback((LGSdkInitCallback) callback);
    }

    public static final class StatisticsInitCallback implements LGSdkInitCallback {

        public final LGSdkInitCallback delegate;

        private StatisticsInitCallback(LGSdkInitCallback callback) {
            delegate = callback;
        }

        @Override
        public void onInitAdPrivacyConfig() {

        }

        @Override
        public void onInitSuccess(String did, String iid, String ssid, String uuid) {
            // The flag is read on every call, so changing it affects callbacks that were already
            // wrapped. The empty ecpm argument makes CallbackStatisticsManager leave out the price
            // field.
            if (ServiceRouterManager.getCrashRouter().enableCrashStatistics()) {
                try {
                    delegate.onInitSuccess(did, iid, ssid, uuid);
                } catch (Throwable throwable) {
                    CallbackStatisticsManager.sendEvent(throwable, "LGSdkInitCallback#onInitSuccess", CallbackStatisticsManager.Module.INIT, "");
                }
            } else {
                delegate.onInitSuccess(did, iid, ssid, uuid);
            }
        }

        @Override
        public void onInitFailed(int errorCode, String msg) {
            if (ServiceRouterManager.getCrashRouter().enableCrashStatistics()) {
                try {
                    delegate.onInitFailed(errorCode, msg);
                } catch (Throwable throwable) {
                    CallbackStatisticsManager.sendEvent(throwable, "LGSdkInitCallback#onInitFailed", CallbackStatisticsManager.Module.INIT, "");
                }
            } else {
                delegate.onInitFailed(errorCode, msg);
            }
        }

    }
}
