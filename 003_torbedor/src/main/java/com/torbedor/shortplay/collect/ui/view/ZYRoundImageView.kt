/*
 * Clips the image to a rounded rectangle. The outline provider describes the view's full width and
 * height with a 4 dp corner radius, and clipToOutline makes drawing follow that outline.
 */
package com.torbedor.shortplay.collect.ui.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.torbedor.utils.extension.dpToPx

/** A cover image clipped to rounded corners. */
class ZYRoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, 4.dpToPx())
        }
        clipToOutline = true
    }
}
