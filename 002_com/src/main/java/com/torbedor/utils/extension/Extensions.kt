/*
 * Converts dp to pixels using the system display density rather than a given context's, and turns
 * a drawable resource id into a Drawable.
 */
package com.torbedor.utils.extension

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

fun Int.dpToPx(): Float = toFloat().dp

fun Int.resToDrawable(context: Context): Drawable? = ContextCompat.getDrawable(context, this)
