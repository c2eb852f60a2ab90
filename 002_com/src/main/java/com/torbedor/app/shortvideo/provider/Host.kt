/*
 * Supplies the app's identity to the host API: fixed build values, the name from resources, the
 * release DG value and a channel read once from the installed APK. Most getters compute a fresh
 * value on each read. applicationContext throws unless ContextUtils already holds a context, and
 * appName depends on it. updateUrlParams writes the same common request keys that Http builds.
 */
package com.torbedor.app.shortvideo.provider

import android.content.Context

import com.torbedor.app.host.api.IHost
import com.torbedor.app.shortvideo.DgConfig
import com.torbedor.app.shortvideo.EvaApplication
import com.torbedor.app.shortvideo.R
import com.torbedor.app.shortvideo.init.PLATFORM_APP_ID
import com.torbedor.utils.APPUtil
import com.torbedor.utils.ContextUtils

import channel.ChannelReader

import java.io.File

internal object Host: IHost {

    override val isDebug: Boolean
        get() = false

    override val applicationContext: Context
        get() = ContextUtils.getContext() ?: throw Exception("检查是否执行 ContextUtils.init")

    override val appName: String
        get() = applicationContext.resources.getString(R.string.app_name)

    override val appNameSample: String
        get() = appName

    override val versionCode: Int
        get() = 20210

    override val versionName: String
        get() = "2.0.2"

    override val innerVersion: Int
        get() = "102021009".toInt()

    /**
     * Java sees this getter as getDGValue; Http compares the value to choose production or sandbox
     * endpoints and signing editions.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("getDGValue")
    override val DG: Int
        get() = DgConfig.FORMAL

    // Channel is read from the installed APK, falling back to the default channel
    override val channelId: String by lazy {
        // A failed read or a null channel gives the fallback, and lazy fixes whichever value
        // results for the whole process.
        runCatching {
            ChannelReader.read(File(EvaApplication.instance.applicationContext.applicationInfo.sourceDir)).channel
        }.getOrNull() ?: "339001"
    }

    /**
     * Overwrites only these keys in the caller's map and keeps its other entries; the package name
     * comes from EvaApplication.instance.
     */
    override fun updateUrlParams(params: MutableMap<String, String>) {
        params["pc"] = "10"
        params["p2"] = channelId
        params["p3"] = innerVersion.toString()
        params["p4"] = "501609"
        params["p24"] = "0"
        params["p25"] = APPUtil.VERSION_CODE.toString()
        params["p29"] = PLATFORM_APP_ID
        params["p33"] = APPUtil.getPackageName(EvaApplication.instance)
    }
}
