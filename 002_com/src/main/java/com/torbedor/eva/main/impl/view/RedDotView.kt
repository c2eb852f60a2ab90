/*
 * A small badge text view that shows a count in bold white 11sp text on a rounded accent-colored
 * background. Every constructor applies the same styling and starts the view hidden, so the badge
 * appears only after setNum receives a positive number. setNum caps the shown value at "99+",
 * while clear empties the text and hides the view.
 */
package com.torbedor.eva.main.impl.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.torbedor.eva.main.impl.R
import com.torbedor.utils.Util

class RedDotView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        visibility = GONE
        textSize = 11F
        setTextColor(Color.WHITE)
        typeface = Typeface.DEFAULT_BOLD
        // shapeDrawable is a computed getter with no backing field, so reading it here works even
        // though it is declared below the constructors.
        background = shapeDrawable
        gravity = Gravity.CENTER
        includeFontPadding = false
        setPadding(Util.dipToPixel2(3), Util.dipToPixel2(1), Util.dipToPixel2(3), Util.dipToPixel2(1))
    }

    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs) {
        visibility = GONE
        textSize = 11F
        setTextColor(Color.WHITE)
        typeface = Typeface.DEFAULT_BOLD
        background = shapeDrawable
        gravity = Gravity.CENTER
        includeFontPadding = false
        setPadding(Util.dipToPixel2(3), Util.dipToPixel2(1), Util.dipToPixel2(3), Util.dipToPixel2(1))
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        visibility = GONE
        textSize = 11F
        setTextColor(Color.WHITE)
        typeface = Typeface.DEFAULT_BOLD
        background = shapeDrawable
        gravity = Gravity.CENTER
        includeFontPadding = false
        setPadding(Util.dipToPixel2(3), Util.dipToPixel2(1), Util.dipToPixel2(3), Util.dipToPixel2(1))
    }

    /**
     * Builds a fresh GradientDrawable on each read; a 100px corner radius is more than half the
     * height of a small badge, which gives it rounded pill ends.
     */
    private val shapeDrawable: Drawable
        get() {
            val g = GradientDrawable()
            g.setColor(context.resources.getColor(R.color.color_accent))
            g.cornerRadius = 100f
            return g
        }

    fun clear() {
        text = ""
        visibility = GONE
    }

    @SuppressLint("SetTextI18n")
    fun setNum(number: Int) {
        // Zero and negative counts hide the badge but keep the old text, unlike clear().
        if (number <= 0) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            // For example, 150 shows "99+", 99 shows "99" and 42 shows "42".
            if (number > 99) {
                text = "99+"
            } else {
                text = number.toString()
            }
        }
    }
}
