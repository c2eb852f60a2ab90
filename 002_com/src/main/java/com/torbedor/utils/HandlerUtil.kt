/*
 * Keeps one main-thread Handler and posts work through it. The handler is the one the Application
 * sets, or otherwise one made on first use.
 */
package com.torbedor.utils

import android.os.Handler
import android.os.Looper
import android.os.Message

/** The app's main-thread handler, set by the Application, and posting onto it. */
object HandlerUtil {
    private var handler: Handler? = null

    @JvmStatic
    fun setCurrentHandler(handler: Handler) {
        this.handler = handler
    }

    @JvmStatic
    fun getCurrHandler(): Handler = handler ?: Handler(Looper.getMainLooper()).also { handler = it }

    /** The app handler's messages; the app posts runnables only, so there is none to act on. */
    @JvmStatic
    fun handleMessage(msg: Message) {
    }

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else getCurrHandler().post(runnable)
    }

    @JvmStatic
    fun postDelay(delayMillis: Long, runnable: Runnable) {
        getCurrHandler().postDelayed(runnable, delayMillis)
    }
}
