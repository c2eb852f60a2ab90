/*
 * Checks that the routed IPlayerProvider, a FeedProviderImpl, opens ShortPlayerActivity from each
 * entry point, and which extras reach the player. After each call, nextStarted pops the last
 * intent the application recorded, so calls and reads must alternate.
 */
package com.torbedor.shortplay.player.provider

import android.os.Bundle
import com.torbedor.base.LibBusinessBase
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.shortplay.player.ui.ShortPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedProviderImplTest {
    /**
     * Returns and removes the oldest recorded started intent; it is null when none is left.
     */
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun bothFormsOfGoEpisodesPlayOpenThePlayerThroughTheRoutedProvider() {

        assertTrue(IPlayerProvider.insOrNull() is FeedProviderImpl)

        // The "continue watching" path: EvaApplication's business-base hook.
        LibBusinessBase.impl()!!.directGoEpisodesPlay("drama7", 3, 42_000L)
        val fromHistory = nextStarted()
        assertEquals(ShortPlayerActivity::class.java.name, fromHistory.component!!.className)
        assertEquals("drama7", fromHistory.getStringExtra(ShortPlayerActivity.EXTRA_PLAYID))
        assertEquals(3, fromHistory.getIntExtra(ShortPlayerActivity.EXTRA_EPISODEID, 0))
        assertEquals(42_000L, fromHistory.getLongExtra(ShortPlayerActivity.EXTRA_PROGRESS, 0))
        assertEquals(1, fromHistory.getIntExtra("from_page", 0))

        // The delivery (hoist) form: the bundle's play id gives way to the drama's code.
        IPlayerProvider.insOrNull()!!.goEpisodesPlay(null, "drama8",
            Bundle().apply { putString("EXTRA_PLAYID", "video9"); putString("EXTRA_TOUFANG", "toufang") }, null)
        val fromDelivery = nextStarted()
        assertEquals("drama8", fromDelivery.getStringExtra(ShortPlayerActivity.EXTRA_PLAYID))
        // This form passes no episode, so the player gets episode 1.
        assertEquals(1, fromDelivery.getIntExtra(ShortPlayerActivity.EXTRA_EPISODEID, 0))
        assertEquals("toufang", fromDelivery.getStringExtra("EXTRA_TOUFANG"))
    }

    @Test
    fun gotoPlayPageTakesANegativeEpisodeAsTheFirst() {
        // An episode of -4 becomes 1. In this form the play id is sent as an Int extra, not as a
        // String.
        IPlayerProvider.insOrNull()!!.gotoPlayPage(12, -4, null)
        val intent = nextStarted()
        assertEquals(12, intent.getIntExtra(ShortPlayerActivity.EXTRA_PLAYID, 0))
        assertEquals(1, intent.getIntExtra(ShortPlayerActivity.EXTRA_EPISODEID, 0))
    }
}
