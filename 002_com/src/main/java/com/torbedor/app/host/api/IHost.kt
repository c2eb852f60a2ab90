/*
 * The host app's identity, reached through the router; DG is exposed under three names for Kotlin
 * and Java callers.
 */
package com.torbedor.app.host.api

import android.content.Context
import com.torbedor.router.api.Router

/** The host app's identity: name, versions, channel and the common URL parameters. */
interface IHost {
    val isDebug: Boolean
    val applicationContext: Context
    val appName: String
    val appNameSample: String
    val versionCode: Int
    val versionName: String
    val innerVersion: Int
    /** The environment code (DgConfig: 3 formal, 4 sandbox); callers read it as DG, dg and getDG(). */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("getDGValue")
    val DG: Int
    /**
     * The getter is renamed getDGValue so it does not clash with getDG() on the JVM; dg and
     * getDG() both just read DG.
     */
    val dg: Int get() = DG
    fun getDG(): Int = DG
    val channelId: String
    fun updateUrlParams(params: MutableMap<String, String>)
}

/**
 * The cast fails if the router returns anything other than an IHost.
 */
fun host(): IHost = Router.getInstance().getProvider("/main/host/host/") as IHost
