package com.torbedor.incentive.redpackage

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stub.backend.AppBackend
import stub.backend.WelfareTasks

/** The backend stand-in with the welfare endpoints, for one test. */
class Welfare : AutoCloseable {
    val backend: AppBackend = AppBackend.start()
    val tasks: WelfareTasks = WelfareTasks.start(backend)

    override fun close() = backend.stop()
}

/** Runs the main looper until [done] holds (requests answer on other threads), at most 10 s. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    check(done()) { "timed out" }
}
