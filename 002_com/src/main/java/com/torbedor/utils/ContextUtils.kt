package com.torbedor.utils

import android.content.Context

/** The application context, set once at start. */
object ContextUtils {
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context? = context
}
