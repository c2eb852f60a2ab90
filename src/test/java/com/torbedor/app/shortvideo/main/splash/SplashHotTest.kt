/*
 * Tests the hot splash. Coming back from the background after 30 seconds starts SplashHotActivity,
 * while a shorter absence starts nothing. The splash shows an ad view with two children and
 * finishes after five seconds or when skipped, and with ads shielded nothing starts and a directly
 * opened splash finishes at once. start() starts the ad kit, runs the post-consent init and sets
 * up a plain Activity. backAfter reads that Activity's started intents after sending the
 * background and foreground events.
 */
package com.torbedor.app.shortvideo.main.splash

import android.app.Activity
import android.content.Intent
import android.widget.Button
import com.torbedor.app.shortvideo.init.AppInitializer
import com.torbedor.app.shortvideo.main.splash.ad.SplashAdManager
import com.torbedor.shortplay.ad.AdTestKit
import com.torbedor.shortplay.ad.Utils.AdUtil
import com.torbedor.shortplay.ad.splash.SplashAdView
import com.torbedor.utils.db.SPHelperTemp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashHotTest {

    private lateinit var app: ActivityController<Activity>

    @Before
    fun start() {
        AdTestKit.startAds()
        AppInitializer.initAfterPrivacyAgreed(RuntimeEnvironment.getApplication())
        app = Robolectric.buildActivity(Activity::class.java).setup()
    }

    /**
     * The app goes to the background for the given time and comes back: what it starts then. The
     * lifecycle manager's count of started activities outlives a test, so its events are sent here.
     */
    private fun backAfter(millis: Long): Intent? {
        SplashAdManager.onBackground()
        AdTestKit.advance(millis)
        SplashAdManager.onForeground()
        AdTestKit.settle { false }
        return shadowOf(app.get()).nextStartedActivity
    }

    @Test
    fun returningAfter30sShowsTheSplashAdThenGoesBackToTheApp() {
        // 29 seconds away starts nothing while 30 seconds starts the splash, so the threshold lies
        // above 29 s and at most 30 s.
        assertNull(backAfter(29_000))
        val intent = backAfter(30_000)!!
        assertEquals(SplashHotActivity::class.java.name, intent.component!!.className)

        val splash = Robolectric.buildActivity(SplashHotActivity::class.java, intent).setup().get()
        // The content's first child must become a SplashAdView with two children; child 1 is the
        // button clicked as skip in the next test.
        assertTrue(AdTestKit.settle { (splash.findViewById<android.view.View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).let { it is SplashAdView && it.childCount == 2 } })
        // At 4.9 seconds the splash is still open; the further 100 ms, reaching 5 seconds,
        // finishes it.
        AdTestKit.advance(4_900)
        assertFalse(splash.isFinishing)
        AdTestKit.advance(100)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun skipEndsTheSplashAndShieldedAdsShowNone() {
        val splash = Robolectric.buildActivity(SplashHotActivity::class.java).setup().get()
        val view = (splash.findViewById<android.view.View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as SplashAdView
        AdTestKit.settle { view.childCount == 2 }
        (view.getChildAt(1) as Button).performClick()
        AdTestKit.settle { false }
        assertTrue(splash.isFinishing)

        // Shielding is a stored flag. After it is set, a 31-second absence starts no splash, and a
        // splash opened directly finishes in setup.
        SPHelperTemp.getInstance().setBoolean(AdUtil.SP_KEY_SHIELD_AD, true)
        assertNull(backAfter(31_000))
        assertTrue(Robolectric.buildActivity(SplashHotActivity::class.java).setup().get().isFinishing)
    }
}
