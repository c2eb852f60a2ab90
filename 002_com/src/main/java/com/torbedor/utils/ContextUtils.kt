/*
 * Holds one context for code that has none of its own, preferring the application context;
 * getContext throws IllegalStateException until init has run.
 */
package com.torbedor.utils

import android.content.Context

/** The application context, set once at start. */
object ContextUtils {
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    /** Callers use it as set; asking before init() is a fault. */
    @JvmStatic
    fun getContext(): Context = context ?: throw IllegalStateException("ContextUtils.init has not run")
}
