/*
 * A single pass-through to the crash monitor's custom-error report; extra may be null.
 */
package com.torbedor.shortplay.player.utils

import com.torbedor.app.apm.api.monitorCrash

/** Reports a player failure (message, kind, details) to crash monitoring. */
object ReportUtils {
    @JvmStatic
    fun monitorToServer(msg: String, type: String, extra: Map<String, String>?) {
        monitorCrash().reportCustomErr(msg, type, extra)
    }
}
