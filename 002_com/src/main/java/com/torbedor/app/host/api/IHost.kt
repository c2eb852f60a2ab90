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
    val DG: Int
    val channelId: String
    fun updateUrlParams(params: MutableMap<String, String>)
}

fun host(): IHost = Router.getInstance().getProvider("/main/host/host/") as IHost
