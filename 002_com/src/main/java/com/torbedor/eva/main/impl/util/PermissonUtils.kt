/*
 * Shows a read-phone-state tip through PermissionHead using a string resource, and removes it
 * again; showing is skipped when the activity is null, finishing or destroyed.
 */
package com.torbedor.eva.main.impl.util

import android.app.Activity

import com.torbedor.base.permission.PermissionHead
import com.torbedor.eva.main.impl.R

object PermissonUtils {
    fun dismissPrivacyPopupWindow() {
        PermissionHead.removeView()
    }

    fun showPrivacyPopupWindow(activity: Activity?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        PermissionHead.showReadPhoneStateTip(activity, activity.resources.getString(R.string.permission_tip_phone))
    }
}
