/*
 * Handles the intent built by intent(), typically from a notification. It asks LibBusinessBase to
 * open the drama's episode at the given progress and then finishes at once. The order extra is -1
 * when there is none, since an Intent extra cannot hold a null Int.
 */
package com.torbedor.base.notify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torbedor.base.LibBusinessBase
import com.torbedor.utils.AppLifecycleManager

/** A see-through step between a notification and the player: opens the episode, then closes. */
class TranslucentActivity : Activity() {

    companion object {
        private const val EXTRA_PLAY_ID = "playId"
        private const val EXTRA_ORDER = "order"
        private const val EXTRA_PROGRESS = "progress"
        private const val EXTRA_EPISODES_ON_TOP = "episodesOnTop"

        /**
         * NEW_TASK lets the intent be started from outside an activity, such as from a
         * notification or a receiver.
         */
        fun intent(context: Context, playId: String, order: Int?, progress: Long, episodesOnTop: Boolean): Intent =
            Intent(context, TranslucentActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_PLAY_ID, playId)
                .putExtra(EXTRA_ORDER, order ?: -1)
                .putExtra(EXTRA_PROGRESS, progress)
                .putExtra(EXTRA_EPISODES_ON_TOP, episodesOnTop)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val playId = intent.getStringExtra(EXTRA_PLAY_ID)
        // With no play id, nothing opens and the activity simply closes.
        if (!playId.isNullOrEmpty()) {
            // The episodes page already on top gives way to the one opened now.
            if (intent.getBooleanExtra(EXTRA_EPISODES_ON_TOP, false)) AppLifecycleManager.mCurrentActivity.finish()
            // Any negative order, -1 included, becomes null; progress defaults to 0.
            LibBusinessBase.impl()?.directGoEpisodesPlay(
                playId,
                intent.getIntExtra(EXTRA_ORDER, -1).takeIf { it >= 0 },
                intent.getLongExtra(EXTRA_PROGRESS, 0L)
            )
        }
        // Always finishes, so this activity never stays on the back stack.
        finish()
    }
}
