/*
 * A crash-monitor contract looked up through the router by PATH; monitorCrash falls back to a new
 * MonitorCrashProvider on each call when none is registered.
 */
package com.torbedor.app.apm.api

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/** Reports the app's own errors to crash monitoring. */
interface IMonitorCrash : IProvider {
    companion object {
        const val PATH = "/main/apm/monitor/"

        /**
         * Returns null when no provider is registered under PATH.
         */
        fun insOrNull(): IMonitorCrash? = insOrNull(IMonitorCrash::class, PATH)
    }

    fun reportCustomErr(msg: String, tag: String)

    fun reportCustomErr(msg: String, tag: String, extra: Map<String, String>?)
}

/** The registered monitor, or one that only logs when none is. */
fun monitorCrash(): IMonitorCrash = IMonitorCrash.insOrNull() ?: MonitorCrashProvider()
