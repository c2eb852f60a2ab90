/*
 * Reads the platform's status_bar_height dimension in pixels, or returns 0 when the system defines
 * none.
 */
package com.ss.union.game.sdk.common.util;

import android.content.res.Resources;

public final class StatusBarUtils {

    public static int getStatusBarHeight() {
        Resources res = GlobalApplicationUtils.getContext().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
