/*
 * Builds MainActivity against the shared test backend and checks the short-play feed. The
 * launcher's ReloadViewModel fetches ten recommend items, and the SHORT_PLAY tab's
 * PlayFeedFragment plays the first one and pre-renders the next. Paging near the end loads ten
 * more. runUntil polls for up to 5 s, advancing the main clock 50 ms per step. feed() searches the
 * fragment tree because the page sits inside child fragment managers. The second test empties the
 * backend's dramas to check that the page asks again on resume.
 */
package com.torbedor.shortplay.player.ui

import android.os.Looper
import androidx.fragment.app.FragmentManager
import com.bytedance.playerkit.player.volcengine.daishu.preload.DsStrategyManager
import com.ss.ttvideoengine.TTVideoEngine
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.base.reload.ReloadViewModel
import com.torbedor.base.router.ICollectProvider
import com.torbedor.eva.main.impl.config.UserConfig
import com.torbedor.shortplay.player.preRender.DsPreRenderManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.AppBackend
import java.time.Duration

/** The collect tab's short-play page: the recommend feed the launcher reloads, played page by page. */
@RunWith(RobolectricTestRunner::class)
class PlayFeedFragmentTest {
    private lateinit var backend: AppBackend

    @Before
    fun consentGiven() {
        backend = AppBackend.shared()
        // Set before any activity is built, so the app starts as it does after consent.
        UserConfig.privacyAgreed = true
    }

    /** Runs the main looper until [done]: the backend answers and pre-rendering run on other threads. */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        // Returns quietly at the 5 s cap; the assertion that follows reports the failure.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Lets a request to the backend answer (it runs on another thread) with nothing to wait for. */
    private fun settle() = repeat(30) {
        // Thirty rounds give 1.5 s of main-looper time and about 0.3 s of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    /**
     * Depth-first: each fragment is taken if it is a PlayFeedFragment, otherwise its child manager
     * is searched. Returns null when none is found.
     */
    private fun FragmentManager.feed(): PlayFeedFragment? = fragments.firstNotNullOfOrNull {
        it as? PlayFeedFragment ?: it.childFragmentManager.feed()
    }

    private fun shortPlayPage(main: MainActivity): PlayFeedFragment {
        ICollectProvider.insOrNull()!!.toTabByName("SHORT_PLAY")
        var feed: PlayFeedFragment? = null
        // feed is reassigned on every poll, so it ends as the last fragment found, whose engine
        // should be prepared.
        runUntil { feed = main.supportFragmentManager.feed(); feed?.engine?.isPrepared == true }
        return feed!!
    }

    @Test
    fun theLaunchersReloadFillsTheShortPlayPageWhichPlaysAndPreRendersTheNext() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val reload = ReloadViewModel.getViewModel(main)!!
        runUntil { reload.reloadItems != null }
        val items = reload.reloadItems!!
        assertEquals(10, items.size)
        // Each vid is playId_order, and its url is the backend's /media/<vid>.mp4; for example,
        // 1001_3 plays from /media/1001_3.mp4.
        items.forEach {
            assertEquals(backend.base() + "/media/${it.vid}.mp4", it.url)
            assertEquals(it.vid, "${it.collectionInfo!!.playId}_${it.collectionInfo!!.order}")
        }
        runUntil { TTVideoEngine.isCached(items[0].vid) }

        val feed = shortPlayPage(main)
        assertEquals(items.map { it.vid }, feed.videos.map { it.vid })
        assertEquals(TTVideoEngine.PLAYBACK_STATE_PLAYING, feed.engine!!.playbackState)

        // The next videos are preloaded, then pre-rendered: paging takes the ready engine.
        val preRender = PlayFeedFragment::class.java.getDeclaredField("preRender")
            .apply { isAccessible = true }.get(feed) as DsPreRenderManager
        // preRender is private and was read by reflection, so renaming that field breaks this
        // test. This waits for items 1 and 2 to be cached and item 1's engine to be prepared.
        runUntil { TTVideoEngine.isCached(items[1].vid) && TTVideoEngine.isCached(items[2].vid)
            && preRender.getPreRenderEngine(items[1].vid)?.isPrepared == true }
        feed.pager!!.setCurrentItem(1, false)
        // After idling, the page should be using item 1's pre-rendered engine, recorded as a
        // render success.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(items[1].vid, feed.engine!!.strategySource.vid())
        assertEquals(true, DsStrategyManager.instance().renderSuccess[items[1].vid])
        assertTrue(feed.engine!!.isPrepared)
        assertEquals(TTVideoEngine.PLAYBACK_STATE_PLAYING, feed.engine!!.playbackState)

        // Near the end of the list the page asks the backend for more.
        feed.pager!!.setCurrentItem(8, false)
        runUntil { feed.videos.size > 10 }
        // Paging to item 8 of 10 loads exactly ten more, for 20.
        assertEquals(20, feed.videos.size)
    }

    @Test
    fun anEmptyRecommendListLeavesNoReloadAndThePageAsksAgainWhenShownAgain() {
        // Keeps a copy of the dramas so the finally block restores them even if an assertion
        // fails.
        val dramas = HashMap(backend.dramas)
        backend.dramas.clear()
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val reload = ReloadViewModel.getViewModel(controller.get())!!
            settle()
            // hasLoad is set even though nothing came back, and reloadItems stays null.
            assertTrue(reload.hasLoad)
            assertNull(reload.reloadItems)
            ICollectProvider.insOrNull()!!.toTabByName("SHORT_PLAY")
            runUntil { controller.get().supportFragmentManager.feed() != null }
            val feed = controller.get().supportFragmentManager.feed()!!
            settle()
            assertTrue(feed.videos.isEmpty())
            assertNull(feed.engine)

            backend.dramas.putAll(dramas)
            // Pausing and resuming shows the page again, which makes it ask the backend once more.
            controller.pause().resume()
            runUntil { feed.engine?.isPrepared == true }
            assertEquals(10, feed.videos.size)
            assertNotNull(feed.engine)
        } finally {
            // putAll of the same copy is harmless if it runs twice, and later tests need the
            // dramas back.
            backend.dramas.putAll(dramas)
        }
    }
}
