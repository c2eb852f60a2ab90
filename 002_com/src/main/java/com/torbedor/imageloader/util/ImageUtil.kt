/*
 * Converts dp to pixels with rounding: 10dp at density 1.5 gives 15.
 */
package com.torbedor.imageloader.util

import android.content.Context

fun dip2px(dip: Int, context: Context): Int = (dip * context.resources.displayMetrics.density + 0.5f).toInt()
