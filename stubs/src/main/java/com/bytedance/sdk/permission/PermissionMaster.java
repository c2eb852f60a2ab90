// Stand-in for ByteDance's permission library (com.bytedance.sdk.permission, closed): asks Android
// whether a permission is granted.
package com.bytedance.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class PermissionMaster {
    public static PermissionMaster createDynamicPermissionMaster() {
        return new PermissionMaster();
    }

    public boolean isGranted(Activity activity, String permission) {
        return activity != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
