/*
 * Replaces QueuedWork's static finisher list when work() runs, with the instance built through
 * builder(), which supplies the default exempter. Any failure, including a missing class or field,
 * is caught and logged, and the platform's behaviour is left as it was.
 */
package com.torbedor.app.shortvideo.android.internal.spHook

import android.content.Context
import com.torbedor.utils.LOG
import java.util.LinkedList

/**
 * Keeps SharedPreferences.apply() from blocking the main thread: Android runs every pending
 * apply's finisher from QueuedWork.waitToFinish() when an activity pauses or stops. The
 * finisher list is swapped for one that is always empty when polled, so the writes go on in the
 * background instead.
 */
class SpBlockedOpt private constructor(private val context: Context, private val exempter: HiddenApiExempter) {

    class Builder(private val context: Context) {
        fun build() = SpBlockedOpt(context, DefaultHiddenApiExempter())
    }

    companion object {
        @JvmStatic
        fun builder(context: Context) = Builder(context)
    }

    fun work() {
        try {
            if (!exempter.exempt(context)) return
            val field = Class.forName("android.app.QueuedWork").getDeclaredField("sFinishers")
            field.isAccessible = true
            // Adds still succeed, but poll returns null, so the waiting loop finds nothing to run
            // and returns at once.
            field.set(null, object : LinkedList<Runnable>() {
                override fun poll(): Runnable? = null
            })
        } catch (e: Throwable) {
            LOG.E("SpBlockedOpt", "not applied: $e")
        }
    }
}
