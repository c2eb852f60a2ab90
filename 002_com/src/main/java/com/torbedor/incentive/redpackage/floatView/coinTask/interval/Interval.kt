/*
 * Posts a Runnable on the main looper that raises a counter each period, passes the new count to
 * every subscriber, and then either posts itself again or, at end, calls every finisher and stops.
 * start, pause and cancel remove the pending tick and resume works only after pause, so one tick
 * at a time is pending; onlyResumed ties pause, resume and cancel to a lifecycle. Blocks get the
 * Interval as receiver, so they can pause or cancel it from inside.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.interval

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit

/**
 * A tick counter on the main thread: every [period] it counts on from [start] and hands the count
 * to its subscribers, until the count reaches [end] (-1: never) or it is cancelled.
 */
class Interval(
    private val end: Long,
    private val period: Long,
    private val unit: TimeUnit,
    var start: Long = 0
) {
    private val handler = Handler(Looper.getMainLooper())
    private val subscribers = mutableListOf<Interval.(Long) -> Unit>()
    private val finishers = mutableListOf<Interval.(Long) -> Unit>()
    /**
     * Raised before subscribers see it, so the first value they get is start + 1.
     */
    private var count = start
    private var paused = false

    /** True while it ticks (started and neither paused nor cancelled). */
    var isActive = false
        private set

    private val tick = object : Runnable {
        override fun run() {
            count++
            subscribers.forEach { it(count) }
            // With start 0 and end 3, subscribers see 1, 2 and 3 and finishers see 3; a start
            // already at or past end finishes on the first tick.
            if (end != -1L && count >= end) {
                isActive = false
                finishers.forEach { it(count) }
            } else if (isActive) {
                handler.postDelayed(this, unit.toMillis(period))
            }
        }
    }

    fun subscribe(block: Interval.(Long) -> Unit): Interval = apply { subscribers.add(block) }

    fun finish(block: Interval.(Long) -> Unit): Interval = apply { finishers.add(block) }

    /** Starts counting from [start]. */
    fun start() {
        // Removing first means a second start restarts the count rather than adding another chain
        // of ticks.
        handler.removeCallbacks(tick)
        count = start
        paused = false
        isActive = true
        handler.postDelayed(tick, unit.toMillis(period))
    }

    fun cancel() {
        handler.removeCallbacks(tick)
        isActive = false
        paused = false
    }

    fun pause() {
        if (!isActive) return
        handler.removeCallbacks(tick)
        isActive = false
        paused = true
    }

    /** Goes on from the paused count; does nothing unless paused. */
    fun resume() {
        // A cancelled or finished interval stays stopped; only a pause makes resume work.
        if (!paused) return
        paused = false
        isActive = true
        handler.postDelayed(tick, unit.toMillis(period))
    }

    /** Ticks only while the owner is resumed; cancelled when it is destroyed. */
    fun onlyResumed(lifecycleOwner: LifecycleOwner): Interval = apply {
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> pause()
                Lifecycle.Event.ON_RESUME -> resume()
                // cancel clears paused, so a later ON_RESUME cannot start it again.
                Lifecycle.Event.ON_DESTROY -> cancel()
                else -> {}
            }
        })
    }
}
