/*
 * Holds Context extensions for reaching the ConnectivityManager and checking the network, and a
 * getter for the device id reported by ApmInsightAgent.
 */
package com.torbedor.base

import android.content.Context
import android.net.ConnectivityManager
import com.bytedance.apm.insight.ApmInsightAgent

val Context.connectivityManager
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

/**
 * Asks ApmInsightAgent on each access and does not cache the value.
 */
val hsDid: String?
    get() = ApmInsightAgent.getDid()

/**
 * Returns false when there is no application context, no ConnectivityManager or no active network,
 * and runCatching turns any exception from the query into false.
 */
fun Context.isNetworkAvailable(): Boolean {
    return this.applicationContext?.let {
        it.connectivityManager?.let { cm ->
            runCatching {
                cm.activeNetworkInfo?.isConnectedOrConnecting
            }.getOrDefault(false)
        }
    } ?: false
}
