/*
 * Pushes a device adult flag into both the AppLogManager device info, keyed by the app id, and the
 * shared event headers, so later logs and events carry it.
 */
package com.ss.union.game.sdk.core.realName.report;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

public class DeviceAdultSync {

    public static void syncAdultStatus(boolean isAdult) {
        AppLogManager.getInstance().updateDeviceAdultInfo(isAdult, AppIdManager.lgAppID());
        EventJSONHeaders.getInstance().updateDeviceAdultInfo(isAdult);
    }
}
