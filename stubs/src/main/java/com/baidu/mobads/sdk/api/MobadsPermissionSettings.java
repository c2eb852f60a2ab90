// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): the privacy switches the app sets.
package com.baidu.mobads.sdk.api;

public final class MobadsPermissionSettings {
    public static volatile boolean readDeviceId, location, storage, appList, limitPersonalAds;

    public static void setPermissionReadDeviceID(boolean v) { readDeviceId = v; }
    public static void setPermissionLocation(boolean v) { location = v; }
    public static void setPermissionStorage(boolean v) { storage = v; }
    public static void setPermissionAppList(boolean v) { appList = v; }
    public static void setLimitPersonalAds(boolean v) { limitPersonalAds = v; }
}
