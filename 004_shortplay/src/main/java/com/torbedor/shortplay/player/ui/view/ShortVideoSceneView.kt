/*
 * A black FrameLayout that shows a white title at the top start and a grey state line in the
 * centre, and passes paging requests on to pageListener. The player sets that listener and reaches
 * the pager through pageView(); while no listener is set, paging does nothing.
 */
package com.torbedor.shortplay.player.ui.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The player's scene: the video's surface with the episode's title and state over it. Paging
 * (next/previous episode) goes to the listener the player sets.
 */
class ShortVideoSceneView(context: Context) : FrameLayout(context) {

    interface OnPageListener {
        /**
         * Going back always passes auto as false; only gotoNextPlay passes on its caller's flag.
         */
        fun onPage(next: Boolean, auto: Boolean)
    }

    /** The pager of episodes. */
    inner class PageView {
        fun gotoNextPlay(auto: Boolean) {
            pageListener?.onPage(true, auto)
        }

        fun gotoPreviousPlayer() {
            pageListener?.onPage(false, false)
        }
    }

    var pageListener: OnPageListener? = null
    private val pager = PageView()
    val titleView = TextView(context).apply { setTextColor(Color.WHITE); textSize = 16f }
    val stateView = TextView(context).apply { setTextColor(Color.LTGRAY); textSize = 14f }

    init {
        setBackgroundColor(Color.BLACK)
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
        addView(stateView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun pageView(): PageView = pager
}
