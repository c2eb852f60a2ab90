/*
 * Compares the running process's name with the package name, so a process given its own name
 * counts as not the main one.
 */
package com.torbedor.utils

import android.app.Application

/** Whether this process is the app's main one (its name is the package name). */
object ProcessUtil {
    @JvmStatic
    fun isMainProcess(): Boolean {
        val context = ContextUtils.getContext() ?: return true
        return Application.getProcessName() == context.packageName
    }
}
