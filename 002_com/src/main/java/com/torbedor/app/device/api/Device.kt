/*
 * Reads the Android id and the screen size from the context that ContextUtils holds.
 */
package com.torbedor.app.device.api

import android.annotation.SuppressLint
import android.provider.Settings
import com.torbedor.utils.ContextUtils

fun device(): IDevice = Device

private object Device : IDevice {
    /**
     * A missing context and a null id both fall through to the elvis, which gives "" when orEmpty
     * is set and null otherwise.
     */
    @SuppressLint("HardwareIds")
    override fun getAndroidId(orEmpty: Boolean): String? =
        ContextUtils.getContext()?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }
            ?: if (orEmpty) "" else null

    /**
     * Returns 0 when there is no context.
     */
    override fun getDisplayWidth(): Int = ContextUtils.getContext()?.resources?.displayMetrics?.widthPixels ?: 0

    override fun getDisplayHeight(): Int = ContextUtils.getContext()?.resources?.displayMetrics?.heightPixels ?: 0
}
