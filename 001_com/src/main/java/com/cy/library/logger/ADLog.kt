/*
 * Thin wrappers over android.util.Log; a null message is written as the text null.
 */
package com.cy.library.logger

import android.util.Log

/** The CY ad SDK's log: straight to logcat, whatever the app's own log settings. */
object ADLog {
    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
