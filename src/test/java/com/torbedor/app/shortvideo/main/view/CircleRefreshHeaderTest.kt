/*
 * Checks that CircleRefreshHeader swaps the drawable of its progress bar. It shows loading at
 * rest, progress_loading while the layout refreshes, and loading again once the refresh ends. The
 * layout is built but never attached, so the header's start and finish callbacks are called
 * directly.
 */
package com.torbedor.app.shortvideo.main.view

import android.app.Activity
import android.widget.TextView
import com.torbedor.app.shortvideo.R
import com.torbedor.ui.smartrefresh.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CircleRefreshHeaderTest {
    @Test
    fun theSpinnerTurnsWhileTheLayoutRefreshesAndRestsAfter() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val header = CircleRefreshHeader(activity)
        val layout = SmartRefreshLayout(activity).apply {
            setRefreshHeader(header)
            setRefreshContent(TextView(activity))
        }
        // Reads the resource id the indeterminate drawable was created from, which is what tells
        // the two images apart.
        fun spinner() = shadowOf(header.progressBar.indeterminateDrawable).createdFromResId
        assertEquals(R.drawable.loading, spinner())
        // What the layout calls on its header when a refresh starts and ends (attaching the layout
        // needs the Material library's AppBarLayout, which this build does not hold).
        header.onStartAnimator(layout, 56, 100)
        assertEquals(R.drawable.progress_loading, spinner())
        header.onFinish(layout, true)
        assertEquals(R.drawable.loading, spinner())
    }
}
