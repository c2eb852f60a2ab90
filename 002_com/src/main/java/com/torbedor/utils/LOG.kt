package com.torbedor.utils

import android.util.Log

/** The app's log: tagged lines go to logcat while debuggable; errors always do. */
object LOG {
    private var debuggable = true

    @JvmStatic
    fun setDebuggable(debuggable: Boolean) {
        this.debuggable = debuggable
    }

    @JvmStatic
    fun D(tag: String?, msg: String?) {
        // Kotlin's toString on a null message gives the text "null", so these calls pass that text
        // to logcat instead of null.
        if (debuggable) Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun I(tag: String?, msg: String?) {
        if (debuggable) Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun V(tag: String?, msg: String?) {
        if (debuggable) Log.v(tag, msg.toString())
    }

    @JvmStatic
    fun E(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun E(tag: String?, msg: String?, e: Throwable?) {
        Log.e(tag, msg.toString(), e)
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e("LOG", msg.toString())
    }

    @JvmStatic
    fun e(e: Throwable?) {
        Log.e("LOG", e?.message, e)
    }
}
