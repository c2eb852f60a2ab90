/*
 * Answers app facts: a fixed debug flag, the version code read from the package manager on every
 * access, and the given context's package name.
 */
package com.torbedor.utils

import android.content.Context

/** The installed app's own facts. */
object APPUtil {
    @JvmField
    val IS_DEBUG = false

    @JvmStatic
    val VERSION_CODE: Int
        get() = ContextUtils.getContext()?.let {
            it.packageManager.getPackageInfo(it.packageName, 0).longVersionCode.toInt()
        } ?: 0

    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName
}
