/*
 * Wraps Glide so callers load a URL into an ImageView with a placeholder, an error image and a
 * fixed size.
 */
package com.torbedor.imageloader

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads images into views through Glide. */
object ZYImageLoader {
    /** The image at url, resized to width x height, with placeholder while loading and error on failure. */
    @JvmStatic
    fun loadImage(view: ImageView?, url: String?, placeholder: Int, error: Int, width: Int, height: Int) {
        // A null view makes the call do nothing.
        view ?: return
        Glide.with(view).load(url).placeholder(placeholder).error(error).override(width, height).into(view)
    }
}
