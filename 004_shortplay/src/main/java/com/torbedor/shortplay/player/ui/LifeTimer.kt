/*
 * Works as a pause by named reason: each caller names its reason, and ticking only starts or
 * resumes when the last held reason is released.
 */
package com.torbedor.shortplay.player.ui

import com.torbedor.incentive.redpackage.floatView.coinTask.interval.Interval
import java.util.concurrent.TimeUnit

/**
 * The player's watch time: counts seconds while no pause reason is held (it starts held by "play"
 * until a video renders), and hands each second to [onTick].
 */
class LifeTimer(onTick: (Long) -> Unit) {
    private val interval = Interval(-1, 1, TimeUnit.SECONDS).subscribe { onTick(it) }
    /**
     * Held as a set, so pausing twice for one reason needs only one resume for that reason.
     */
    private val reasons = mutableSetOf(REASON_PLAY)
    private var started = false

    fun pause(reason: String) {
        reasons += reason
        // Every pause stops ticking at once, whatever other reasons are held.
        interval.pause()
    }

    fun resume(reason: String) {
        reasons -= reason
        // Resuming while other reasons are still held, or while the timer is already running,
        // changes nothing.
        if (reasons.isNotEmpty() || interval.isActive) return
        // The first time all reasons are released the interval is started; after that it is
        // resumed.
        if (started) interval.resume() else interval.start().also { started = true }
    }

    fun cancel() = interval.cancel()

    companion object {
        const val REASON_PLAY = "play"
    }
}
