/*
 * A text view that shows watch progress through each 30-second circle. The player passes total
 * watched seconds to onWatchSecond, and init starts the text at 0/30.
 */
package com.torbedor.shortplay.player.ui.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.torbedor.eva.base.R

/**
 * The watching bonus: a circle that fills with watch time; each full circle
 * ([CIRCLE_SECONDS]) offers the ad bonus through the controller.
 */
class WatchingBonusWidget(context: Context) : AppCompatTextView(context) {

    interface IBonusController {
        fun onAdBonus()
        fun onNormalBonus(reward: Float)
    }

    var controller: IBonusController? = null

    init {
        setTextColor(ContextCompat.getColor(context, R.color.reward_text))
        onWatchSecond(0)
    }

    fun onWatchSecond(seconds: Long) {
        val inCircle = seconds % CIRCLE_SECONDS
        text = "$inCircle/$CIRCLE_SECONDS"
        // Zero is excluded, and 60 gives 0 and calls onAdBonus while 61 shows 1/30; passing the
        // same multiple twice calls onAdBonus twice.
        if (seconds > 0 && inCircle == 0L) controller?.onAdBonus()
    }

    companion object {
        const val CIRCLE_SECONDS = 30L
    }
}
