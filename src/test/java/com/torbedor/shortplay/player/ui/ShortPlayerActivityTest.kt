/*
 * Plays dramas from the shared test backend in ShortPlayerActivity and checks what the player and
 * the watch history end up with. Before each test the collect database's history table is emptied.
 * runUntil idles the main looper without moving its clock, for up to 5 s, while answers arrive
 * from other threads; tests move the clock themselves with idleFor where playback time matters.
 * intent() builds a direct launch of the player.
 */
package com.torbedor.shortplay.player.ui

import android.content.Intent
import android.os.Looper
import com.torbedor.app.vod.scene.data.model.VideoModel
import com.torbedor.base.bean.CollectionDramaItem
import com.torbedor.base.bean.VideoExtraKey
import com.torbedor.base.router.ICollectProvider
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.base.router.mine
import com.torbedor.ev.collect.store.CollectDBAdapter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.AppBackend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShortPlayerActivityTest {
    private lateinit var backend: AppBackend

    @Before
    fun startBackend() {
        backend = AppBackend.shared()
        // The history outlives a test: each starts with none.
        CollectDBAdapter.init()
        CollectDBAdapter.execSQL("delete from ${CollectDBAdapter.TB_HISTORY}")
    }

    /** Runs the main looper until [done]: the history and the backend answer from other threads. */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun intent(vararg extras: Pair<String, Any>) =
        Intent(RuntimeEnvironment.getApplication(), ShortPlayerActivity::class.java).apply {
            // Int values stay Int extras and everything else goes as its String; for example,
            // EXTRA_EPISODEID to 2 stays an Int.
            extras.forEach { (k, v) -> if (v is Int) putExtra(k, v) else putExtra(k, v.toString()) }
        }

    @Test
    fun aDramaOpenedThroughTheProviderPlaysFromTheBackendsUrlAndRecordsTheProgress() {
        IPlayerProvider.insOrNull()!!.goEpisodesPlay("1001", 3, 0L, 1)
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val player = Robolectric.buildActivity(ShortPlayerActivity::class.java, opened).setup().get()
        runUntil { player.engine != null }
        // The url is the backend's base plus /media/<playId>_<episode>.mp4.
        assertEquals(backend.base() + "/media/1001_3.mp4", player.video!!.url)
        assertFalse(IPlayerProvider.insOrNull()!!.getHasPlayFirstFrame())
        // No first frame yet; 100 ms of clock is enough for it to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(IPlayerProvider.insOrNull()!!.getHasPlayFirstFrame())

        // Plays long enough for the history row to be written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        var last: VideoModel? = null
        // The lookup suspends, so each poll blocks on it until a row shows up.
        runUntil { last = runBlocking { mine().findLastVideoByCollectionType(listOf(1)) }; last != null }
        assertEquals("1001_3", last!!.vid)
        assertEquals(3, last!!.collectionInfo!!.order)
        // Recorded at the engine's first progress report once 5 s have played (reports every 250 ms).
        assertTrue(last!!.videoExtra[VideoExtraKey.WATCH_PROCESS] as Long in 5_000L until 5_250L)
    }

    @Test
    fun aCollectedDramaPlaysUnderItsNameRecordsItsCoverAndCountAndStopsAtItsLastEpisode() {
        val cover = backend.base() + "/cover/1001.jpg"
        val shelf = ICollectProvider.insOrNull()!!
        // A shelf entry with a name, a cover and 12 episodes; the test removes it at its end.
        shelf.upsertCollectToShelf(CollectionDramaItem().apply {
            collectionId = "1001"; collectionName = "剧1001"; coverPath = cover; totalNum = 12; currentWatchIndex = 12
        })
        // As a 追剧 row opens it: the drama's id and episode only.
        IPlayerProvider.insOrNull()!!.gotoPlayPage(1001, 12, null)
        val opened = Robolectric.buildActivity(ShortPlayerActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        val player = opened.get()
        runUntil { player.engine != null }
        // The title is the shelf's name, a space, and the episode number.
        assertEquals("剧1001 12", player.sceneView.titleView.text.toString())
        // Episode 12 is the last of 12, so paging forward leaves the player on 12.
        player.sceneView.pageView().gotoNextPlay(true)
        assertEquals(12, player.item!!.episodeId)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        var last: VideoModel? = null
        runUntil { last = runBlocking { mine().getLatestPlayedVideosOfCollection("1001") }; last != null }
        // The history row carries the shelf's name, cover and episode count.
        assertEquals(listOf("剧1001", cover, 12), last!!.collectionInfo!!.run { listOf(playName, cover, totalCount) })
        assertEquals(cover, last!!.cover)
        // Tears down the activity and the shelf entry so that later tests start without them.
        opened.pause().stop().destroy()
        shelf.deleteCollectInShelf("1001")
    }

    @Test
    fun aPlayerOpenedWithoutAPlayIdCloses() {
        val player = Robolectric.buildActivity(ShortPlayerActivity::class.java, intent()).setup().get()
        // With no play id, setup ends with the activity finishing.
        assertTrue(player.isFinishing)
    }

    @Test
    fun anEpisodeTheBackendDoesNotKnowShowsTheEngineErrorAndNoFirstFrame() {
        val player = Robolectric.buildActivity(
            ShortPlayerActivity::class.java,
            intent(ShortPlayerActivity.EXTRA_PLAYID to "nourl", ShortPlayerActivity.EXTRA_EPISODEID to 2)
        ).setup().get()
        // Polls until the state view shows the engine's error for this unknown episode.
        runUntil { player.sceneView.stateView.text.isNotEmpty() }
        assertEquals(2, player.item!!.episodeId)
        // The message names the play id and the episode, joined by an underscore.
        assertEquals("no play url for nourl_2", player.sceneView.stateView.text.toString())
        assertFalse(IPlayerProvider.insOrNull()!!.getHasPlayFirstFrame())
    }
}
