/*
 * A base WebView that turns on JavaScript and DOM storage for every page it loads.
 */
package com.torbedor.eva.web.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The app's web view: scripts and DOM storage on, as the pages and their bridges need. */
@SuppressLint("SetJavaScriptEnabled")
open class BaseWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    /**
     * Set in init, so subclasses and every later load inherit these settings.
     */
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
