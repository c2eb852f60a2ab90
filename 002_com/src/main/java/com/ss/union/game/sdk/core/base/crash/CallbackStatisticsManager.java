/*
 * Reports an exception thrown from a game callback as an analytics event carrying its type,
 * callback path and module tag, then forwards the Throwable to the crash router.
 */
package com.ss.union.game.sdk.core.base.crash;

import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.router.service.ServiceRouterManager;

import java.util.HashMap;
import java.util.Map;

public class CallbackStatisticsManager {

    public enum Module {
        INIT,
        AD,
        ;
    }


    public static void sendEvent(Throwable throwable, String callbackPath, Module module, String ecpm) {
        int ecpmInt = 0;
        try {
            // A null, empty or non-numeric ecpm fails here and leaves ecpmInt at 0, which drops
            // the price field below. For example, "35" is included, but "0" and "" are not.
            ecpmInt = Integer.parseInt(ecpm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String exceptionType = throwable.getClass().getSimpleName();
        Map<String, String> map = new HashMap<>();
        map.put("crash_exception_type", exceptionType);
        map.put("crash_callback_path", callbackPath);
        map.put("crash_module_tag", module.name());
        if (ecpmInt > 0) { // 仅在ecpm为正数时上报
            map.put("crash_ad_preecpm", ecpm);
        }
        PageStater.onEvent("ohayoo_sdk_crash", map);
        ServiceRouterManager.getCrashRouter().reportException(module.name(), throwable);
    }
}
