// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): the SDK's start with the app id; loads made
// before it fail.
package com.qq.e.comm.managers;

public final class GDTAdSdk {
    private static volatile String appId;

    public static boolean init(android.content.Context context, String id) {
        if (id != null && !id.isEmpty()) appId = id;
        return isStarted();
    }

    public static boolean isStarted() {
        return appId != null;
    }
}
