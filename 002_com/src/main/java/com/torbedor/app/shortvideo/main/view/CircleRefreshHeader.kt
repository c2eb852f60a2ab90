/*
 * Draws a pull-to-refresh header made of one centred progress bar, sized size by size in dp (24 by
 * default), with 16 dp of space above and below. When the refresh animation starts,
 * onStartAnimator switches the bar to the progress_loading drawable. When the refresh ends,
 * onFinish puts back the loading drawable set at construction.
 */
package com.torbedor.app.shortvideo.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.torbedor.app.shortvideo.R
import com.torbedor.ui.smartrefresh.api.RefreshHeader
import com.torbedor.ui.smartrefresh.api.RefreshLayout
import com.torbedor.ui.smartrefresh.simple.SimpleComponent
import com.torbedor.utils.extension.dp

class CircleRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr              : Int = 0, size: Int
                                                        = 24) : SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {

    val progressBar: ProgressBar

    init {
        // The bar is inflated with no parent, so the layout file's root parameters are dropped and
        // the ones built below apply instead.
        progressBar = LayoutInflater.from(context).inflate(R.layout.refresh_loading, null, false)
                as ProgressBar
        progressBar.indeterminateDrawable = context.resources.getDrawable(R.drawable.loading)
        progressBar.progressDrawable = context.resources.getDrawable(R.drawable.loading)
        progressBar.scrollBarFadeDuration = 20
        val params = RelativeLayout.LayoutParams(size.toFloat().dp.toInt(), size.toFloat().dp.toInt())
        gravity = Gravity.CENTER
        params.topMargin = 16f.dp.toInt()
        params.bottomMargin = 16f.dp.toInt()
        addView(progressBar, params)
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Both drawables are reset so that the next pull starts from the resting loading image
        // again.
        progressBar.indeterminateDrawable = context.resources.getDrawable(R.drawable.loading)
        progressBar.progressDrawable = context.resources.getDrawable(R.drawable.loading)
        return super.onFinish(refreshLayout, success)
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        super.onStartAnimator(refreshLayout, height, maxDragHeight)
        progressBar.indeterminateDrawable = context.resources.getDrawable(R.drawable.progress_loading)
        progressBar.progressDrawable = context.resources.getDrawable(R.drawable.progress_loading)
    }
}
