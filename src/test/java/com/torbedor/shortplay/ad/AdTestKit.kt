/*
 * Sets up the app's ads for Robolectric tests and drives the main looper while the ad plugin's
 * background threads post to it. startAds agrees to privacy, starts the SDK and its strategy, then
 * waits through settle. advance moves the paused clock, and closeAd taps the rewarded video's
 * button.
 */
package com.torbedor.shortplay.ad

import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.torbedor.ad.api.AdProxy
import com.torbedor.app.net.api.http
import com.torbedor.eva.main.api.IMainProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Agrees to privacy and starts the ads as the app does after consent, and waits for the ad plugin's background work. */
object AdTestKit {
    fun startAds() {
        // The ads' task lookups fetch on background threads that may outlive a test; the HTTP
        // helper they use reads the app's package once, so it is set up here while the app runs.
        http()
        // Ads show only behind the user's privacy consent.
        IMainProvider.insOrNull()!!.setPrivacyAgreed(true)
        AdProxy.initSdk("test")
        AdProxy.loadAdStrategy("test")
        // Because done() is always false, this runs every round and waits the full time.
        settle { false }
    }

    /** Runs the main looper until done() holds, letting background threads post to it meanwhile. */
    fun settle(done: () -> Boolean): Boolean {
        // Each round idles and then sleeps 15 ms, so other threads get about 40 × 15 = 600 ms
        // before the last check.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(15)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /**
     * Unlike settle, this moves the main looper's clock forward and runs the posts that fall due
     * within millis.
     */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Closes the stand-in rewarded video through its button (the reward is verified). */
    fun closeAd() {
        (ShadowDialog.getLatestDialog().findViewById<FrameLayout>(android.R.id.content).getChildAt(0) as ViewGroup)
            .getChildAt(1).let { it as Button }.performClick()
    }
}
