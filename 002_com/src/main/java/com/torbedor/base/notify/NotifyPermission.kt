/*
 * Shows at most one dialog at a time over the top activity, with a button that opens this app's
 * notification settings page.
 */
package com.torbedor.base.notify

import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import com.torbedor.utils.ActivityStack

/** Asks the user, over the top screen, to turn the app's notifications on in the settings. */
object NotifyPermission {
    /**
     * Set while the dialog is up and cleared by its dismiss listener. Dialogs are shown only on
     * the main thread, which is where this flag is read and written.
     */
    private var showing = false

    fun showStylePermissionGuideDialog() {
        val activity = ActivityStack.getInstance().topActivity ?: return
        // Skips when a guide is already showing or the top activity is closing.
        if (showing || activity.isFinishing) return
        showing = true
        AlertDialog.Builder(activity)
            .setTitle("开启通知")
            .setMessage("开启通知，及时接收追剧和福利提醒")
            .setPositiveButton("去开启") { _, _ ->
                activity.startActivity(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                )
            }
            .setNegativeButton("取消", null)
            .setOnDismissListener { showing = false }
            .show()
    }
}
