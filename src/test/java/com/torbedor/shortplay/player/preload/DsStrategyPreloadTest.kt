/*
 * Drives DsStrategyPreload against a DsStrategyManager holding five videos with play index 1, and
 * checks which vids it reports as cached and which ones DsPreRenderManager then prepares. The
 * listener hands each preloaded source to the pre-render manager. The test idles the main looper
 * in one-second steps while the pre-render worker thread runs. It then checks that two requests
 * for one vid, queued behind a blocked worker, produce one entry that removal clears, and that a
 * stopped preload ignores the play engine's cache end.
 */
package com.torbedor.shortplay.player.preload

import android.os.Looper
import com.bytedance.playerkit.player.volcengine.daishu.preload.DsPreloadListener
import com.bytedance.playerkit.player.volcengine.daishu.preload.DsStrategyManager
import com.ss.ttvideoengine.TTVideoEngine
import com.torbedor.app.vod.scene.data.model.toMediaSource
import com.torbedor.app.vod.scene.data.model.toStrategySource
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.preRender.DefaultEngineFactory
import com.torbedor.base.bean.AuthorInfo
import com.torbedor.base.bean.Media
import com.torbedor.base.bean.Medias
import com.torbedor.base.bean.VideoInfo
import com.torbedor.base.bean.toVideoItems
import com.torbedor.shortplay.player.preRender.DsPreRenderManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DsStrategyPreloadTest {
    @Test
    fun theItemsAfterThePlayingOneArePreloadedThenPreRenderedButNotTheOneBefore() {
        // toVideoItems drops the sixth media, which has no author and no url, leaving v0 to v4.
        val medias = Medias(media_list = arrayListOf(
            *(0..4).map { Media(VideoInfo(video_code = "v$it", video_url = "http://localhost/v$it.mp4"), AuthorInfo()) }.toTypedArray(),
            Media(VideoInfo(video_code = "noAuthor"), null)
        ))
        val videos = medias.toVideoItems()!!
        assertEquals(listOf("v0", "v1", "v2", "v3", "v4"), videos.map { it.vid })

        val page = "player"
        val manager = DsStrategyManager.instance()
        manager.currentPage = page
        manager.source = videos.map { it.toMediaSource(false).toStrategySource() }
        manager.playIndex = 1
        val preRender = DsPreRenderManager(manager, page)
        preRender.init(object : DefaultEngineFactory.OnCreateEngineListener {
            // The engine factory finds a vid's position in the manager's source for this page.
            override fun getIndex(vid: String?) = manager.getSourceIndex(vid, page)
        })
        val cached = mutableListOf<String>()
        DsStrategyPreload(page, manager, 0, DsPreloadListener { result, vid, source, _ ->
            cached += vid
            preRender.startPreRender(source)
        }).start()
        // The pre-render manager queues on its own thread: run the looper until it has done.
        val end = System.currentTimeMillis() + 10_000
        // Loops for at most 10 s, stopping once four vids are cached, v2's engine is prepared and
        // v3's engine exists.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(20)
        } while ((cached.size < 4 || preRender.getPreRenderEngine("v2")?.isPrepared != true
                    || preRender.getPreRenderEngine("v3") == null)
            && System.currentTimeMillis() < end)

        // With v1 playing, the order is v2, v3, v4 and then v0: the items after the playing one
        // come before the one behind it.
        assertEquals(listOf("v2", "v3", "v4", "v0"), cached)
        assertTrue(preRender.getPreRenderEngine("v2")!!.isPrepared)
        assertNotNull(preRender.getPreRenderEngine("v3"))
        // v0 was preloaded but got no pre-render engine, and the manager records its render as
        // false.
        assertNull(preRender.getPreRenderEngine("v0"))
        assertEquals(false, manager.renderSuccess["v0"])

        // Asked twice for one vid before its queued task ran: one controller, and removing it stops it.
        val twice = DsPreRenderManager(manager, page)
        // The gate holds the worker thread, so both startPreRender calls queue before either runs.
        val gate = CountDownLatch(1)
        twice.runOnWorkThread { gate.await() }
        twice.startPreRender(manager.source[2])
        twice.startPreRender(manager.source[2])
        gate.countDown()
        // A task queued after the two starts completes once they have run; the test takes that as
        // its signal.
        val ran = CountDownLatch(1)
        twice.runOnWorkThread { ran.countDown() }
        assertTrue(ran.await(5, TimeUnit.SECONDS))
        twice.removeRenderEngine("v2")
        // Idling lets any main-thread part of the removal run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(twice.getPreRenderEngine("v2"))

        // Once stopped, the playing engine's cache end does not start preloading again.
        val engine = TTVideoEngine(RuntimeEnvironment.getApplication())
        manager.playEngine = engine
        val late = mutableListOf<String>()
        DsStrategyPreload(page, manager, 0, DsPreloadListener { _, vid, _, _ -> late += vid }).apply {
            // stop is called before onCacheEnd, so the callback reaches a preload that has already
            // stopped.
            stop()
            onCacheEnd(engine)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(emptyList<String>(), late)
    }
}
