/*
 * Small helpers: dip to pixels using the system density, a double-tap guard shared by all callers,
 * and a close that ignores failures.
 */
package com.torbedor.utils

import android.content.res.Resources
import android.os.SystemClock
import java.io.Closeable

object Util {
    private var lastClick = 0L

    @JvmStatic
    fun dipToPixel2(dip: Int): Int = (dip * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** True when called again within the interval, so a double tap acts once. */
    @JvmStatic
    @JvmOverloads
    fun inQuickClick(interval: Long = 500): Boolean {
        val now = SystemClock.elapsedRealtime()
        // All callers share one timestamp; a rejected tap leaves it unchanged, so the interval
        // counts from the last accepted tap.
        if (lastClick != 0L && now - lastClick < interval) return true
        lastClick = now
        return false
    }

    @JvmStatic
    fun close(closeable: Closeable?) {
        runCatching { closeable?.close() }
    }
}
