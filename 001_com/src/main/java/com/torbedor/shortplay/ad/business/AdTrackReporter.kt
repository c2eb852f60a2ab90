/*
 * Records a request's progress: every report appends its step name to the SlotTrace and logs one
 * line with the trace id, so a trace's steps read e.g. ready, request, fetched, rendered. Errors
 * here use codes 2001 to 2004, apart from the load errors' 1001 to 1004.
 */
package com.torbedor.shortplay.ad.business

import android.os.Bundle
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity
import com.cy.library.logger.ADLog
import java.util.UUID

/** One ad request's way from ready to rendered or failed: each step is noted in order. */
class SlotTrace(val traceId: String) {
    /**
     * Synchronized so reports from several threads can append; iterating still needs a lock on the
     * list.
     */
    val steps: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
}

/** Reports each step of a position's ad request to its trace and the ad log. */
object AdTrackReporter {
    private const val TAG = "AdTrackReporter"

    @JvmField val sdkNotInit = Error(2001, "sdk not initialized")
    @JvmField val notFill = Error(2002, "fetched, but empty")
    @JvmField val activityIsNullOrFinishing = Error(2003, "activity is null or finishing")
    @JvmField val renderFail = Error(2004, "render failed")

    @JvmStatic
    fun createTraceId(): String = UUID.randomUUID().toString()

    @JvmStatic
    fun reportAdReady(trace: SlotTrace, pos: String?, requestPos: String?, bundle: Bundle?) =
        report(trace, "ready", "pos=$pos request=$requestPos")

    @JvmStatic
    fun reportRequestAd(trace: SlotTrace, pos: String?, requestPos: String?, bundle: Bundle?) =
        report(trace, "request", "pos=$pos request=$requestPos")

    @JvmStatic
    fun reportAdFetched(trace: SlotTrace, entity: IAdEntity?, bundle: Bundle?) =
        report(trace, "fetched", "source=${entity?.adSource} price=${entity?.price}")

    @JvmStatic
    fun reportAdRendered(trace: SlotTrace, entity: IAdEntity?, bundle: Bundle?) =
        report(trace, "rendered", "source=${entity?.adSource}")

    @JvmStatic
    fun reportAdFail(trace: SlotTrace, entity: IAdEntity?, pos: String?, requestPos: String?, error: Error, bundle: Bundle?) =
        report(trace, "fail", "pos=$pos source=${entity?.adSource} $error")

    /**
     * Puts bookId under item_id; a null id is stored as null.
     */
    fun reporterBundle(bookId: String?) = Bundle().apply { putString("item_id", bookId) }

    private fun report(trace: SlotTrace, step: String, detail: String) {
        trace.steps.add(step)
        // Example line: <id> fetched source=csj price=300.
        ADLog.i(TAG, "${trace.traceId} $step $detail")
    }
}
