/*
 * Shows short toasts from the application context, skipping null or empty text and switching to
 * the main thread when needed.
 */
package com.torbedor.utils

import android.view.Gravity
import android.widget.Toast

/** Short toasts on the main thread, from the app context. */
object ToastUtil {
    @JvmStatic
    fun showShort(text: String?) = show(text, Gravity.NO_GRAVITY)

    @JvmStatic
    fun centerShow(text: String?) = show(text, Gravity.CENTER)

    private fun show(text: String?, gravity: Int) {
        if (text.isNullOrEmpty()) return
        HandlerUtil.runOnUiThread {
            Toast.makeText(ContextUtils.getContext(), text, Toast.LENGTH_SHORT).apply {
                // The gravity is set only when asked for; otherwise the toast keeps the system's
                // default position.
                if (gravity != Gravity.NO_GRAVITY) setGravity(gravity, 0, 0)
            }.show()
        }
    }
}
