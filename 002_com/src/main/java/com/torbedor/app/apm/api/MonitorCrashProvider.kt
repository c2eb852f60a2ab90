/*
 * Reports app errors to the APM SDK's MonitorCrash, which is set up on the first report.
 */
package com.torbedor.app.apm.api

import com.apm.insight.MonitorCrash
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.utils.ContextUtils

/** [IMonitorCrash] over the APM SDK's MonitorCrash. */
@Module("apm")
@Route(path = IMonitorCrash.PATH)
class MonitorCrashProvider : IMonitorCrash {
    /**
     * lazy, so the monitor is built once on first use, from the context ContextUtils holds at that
     * time.
     */
    private val monitor by lazy { MonitorCrash.init(ContextUtils.getContext(), "eva", 0, null) }

    override fun reportCustomErr(msg: String, tag: String) = reportCustomErr(msg, tag, null)

    override fun reportCustomErr(msg: String, tag: String, extra: Map<String, String>?) {
        // The tag goes first. A non-empty extra is appended in Map form, for example "fail {k=v}".
        monitor.reportCustomErr(tag, if (extra.isNullOrEmpty()) msg else "$msg $extra", null)
    }
}
