package com.torbedor.shortplay.player.utils

import com.torbedor.utils.LOG

/** Reports a player failure (message, kind, details) for monitoring. */
object ReportUtils {
    private const val TAG = "ReportUtils"

    @JvmStatic
    fun monitorToServer(msg: String, type: String, extra: Map<String, String>?) {
        LOG.E(TAG, "$type: $msg ${extra ?: ""}")
    }
}
