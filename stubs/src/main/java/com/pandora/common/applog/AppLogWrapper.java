/* Stand-in for the video SDK's AppLog holder: keeps the instance the app registers. */
package com.pandora.common.applog;

import com.bytedance.applog.IAppLogInstance;

public class AppLogWrapper {
    private static IAppLogInstance instance;

    public static void setAppLogInstance(IAppLogInstance appLog) { instance = appLog; }

    public static IAppLogInstance getAppLogInstance() { return instance; }
}
