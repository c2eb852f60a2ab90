/*
 * Router contract for ad-delivery attribution; implementations register at PATH.
 */
package com.torbedor.eva.hoist.api

import android.content.Context
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull
import org.json.JSONObject

/** Ad-delivery ("toufang") attribution: the delivered drama, the visitor id and its events. */
interface IHoistProvider : IProvider {
    companion object {
        const val PATH = "/main/hoist/hoist/"

        /**
         * Resolves IHoistProvider at PATH through the router; the nullable result must be checked
         * before any call.
         */
        fun insOrNull(): IHoistProvider? = insOrNull(IHoistProvider::class, PATH)
    }

    fun getToufangId(): String?
    fun compensation(json: JSONObject)
    fun getHoistData(app: Context, firstRequest: Boolean)
    fun getVisitorId()
    fun sendEvent(eventName: String, reqResult: String, errMsg: String)
    fun setApplicationTime(applicationTime: Long)
    fun toufangStarted(): Boolean
}
