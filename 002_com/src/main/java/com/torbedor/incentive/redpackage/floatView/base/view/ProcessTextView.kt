/*
 * Text view that paints a progress fill by drawing itself twice under complementary clips, split
 * at percent of its width; setProgress updates percent and redraws only on change.
 */
package com.torbedor.incentive.redpackage.floatView.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.torbedor.incentive.redpackage.R

class ProcessTextView : AppCompatTextView  {

    /**
     * Fraction of width drawn in the reached color; 1 means fully reached, e.g. 0.25 on a 200 px
     * view splits at x = 50.
     */
    var percent = 1f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Draws the text twice: the reached part on the left in one color, the rest in another
    override fun draw(canvas: Canvas) {
        val alreadyColor = Color.parseColor("#FFFDFA")
        val unReachColor = resources.getColor(R.color.color_accent)
        canvas.save()
        // Text and background colors are reset on each pass so super.draw uses this pass's color
        // without a background fill.
        setTextColor(alreadyColor)
        setBackgroundColor(Color.TRANSPARENT)
        canvas.clipRect(Rect(0, 0, (width * percent).toInt(), height))
        super.draw(canvas)
        canvas.restore()

        canvas.save()
        setTextColor(unReachColor)
        setBackgroundColor(Color.TRANSPARENT)
        canvas.clipRect(Rect((width * percent).toInt(), 0, width, height))
        super.draw(canvas)
        canvas.restore()
    }

    fun setProgress(progress :Float) {
        if (percent == progress) return
        percent = progress
        invalidate()
    }

}
