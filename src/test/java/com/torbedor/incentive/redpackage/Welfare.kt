/*
 * Gives a test the shared AppBackend with a freshly started WelfareTasks table, and waitFor() to
 * pump the main looper until a condition holds.
 */
package com.torbedor.incentive.redpackage

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stub.backend.AppBackend
import stub.backend.WelfareTasks

/** The run's backend stand-in, its welfare endpoints with a fresh task table for one test. */
class Welfare {
    /**
     * Publishes the backend's base address in the eva.backend system property before the tasks
     * start.
     */
    val backend: AppBackend = AppBackend.shared().also { System.setProperty("eva.backend", it.base()) }
    val tasks: WelfareTasks = WelfareTasks.start(backend)
}

/** Runs the main looper until [done] holds (requests answer on other threads), at most 10 s. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    // After the loop, one last check throws IllegalStateException "timed out" if the condition
    // still fails.
    check(done()) { "timed out" }
}
