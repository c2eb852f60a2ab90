package com.torbedor.shortplay.player.ui

import android.content.Intent
import android.os.Looper
import com.torbedor.base.router.IPlayerProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShortPlayerActivityTest {
    private fun intent(vararg extras: Pair<String, Any>) =
        Intent(RuntimeEnvironment.getApplication(), ShortPlayerActivity::class.java).apply {
            extras.forEach { (k, v) -> if (v is Int) putExtra(k, v) else putExtra(k, v.toString()) }
        }

    @Test
    fun aPlayerOpenedWithoutAPlayIdCloses() {
        val player = Robolectric.buildActivity(ShortPlayerActivity::class.java, intent()).setup().get()
        assertTrue(player.isFinishing)
    }

    @Test
    fun anEpisodeWithNoPlayUrlShowsTheEngineErrorAndNoFirstFrame() {
        val player = Robolectric.buildActivity(
            ShortPlayerActivity::class.java,
            intent(ShortPlayerActivity.EXTRA_PLAYID to "nourl", ShortPlayerActivity.EXTRA_EPISODEID to 2)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(2, player.item!!.episodeId)
        assertEquals("no play url for nourl_2", player.sceneView.stateView.text.toString())
        assertFalse(IPlayerProvider.insOrNull()!!.getHasPlayFirstFrame())
    }
}
