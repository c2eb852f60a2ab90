/*
 * Draws a left-to-right gradient bar whose width is the loaded percentage of the view's width.
 */
package com.torbedor.eva.web.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/** A thin bar across the top of a page showing how far it has loaded (0..100). */
class WebProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var startColor = Color.BLUE
    private var endColor = Color.BLUE
    var progress = 0
        private set

    fun setColors(startColor: String, endColor: String) {
        // Color.parseColor throws IllegalArgumentException for an unrecognised string.
        this.startColor = Color.parseColor(startColor)
        this.endColor = Color.parseColor(endColor)
        invalidate()
    }

    fun setProgress(newProgress: Int) {
        // Out-of-range values are clamped: 120 draws a full bar and -5 draws none.
        progress = newProgress.coerceIn(0, 100)
        invalidate()
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    override fun onDraw(canvas: Canvas) {
        // A 400px-wide view at progress 25 fills 0 to 100px.
        val right = width * progress / 100f
        // coerceAtLeast(1f) gives the gradient a non-zero length when progress is 0.
        paint.shader = LinearGradient(0f, 0f, right.coerceAtLeast(1f), 0f, startColor, endColor, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, right, height.toFloat(), paint)
    }
}
