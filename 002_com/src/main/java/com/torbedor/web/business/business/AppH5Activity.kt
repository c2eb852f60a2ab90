/*
 * Extends the base H5 screen so its web view also exposes an AppJavascriptAction bridge, and plays
 * a right-slide animation when the screen closes.
 */
package com.torbedor.web.business.business

import com.torbedor.eva.web.ui.H5Activity
import com.torbedor.eva.web.ui.base.BaseWebView
import com.torbedor.web.business.AppJavascriptAction
import com.torbedor.web.business.R

class AppH5Activity : H5Activity() {

    override fun addJavascriptInterface() {
        super.addJavascriptInterface()
        // The bridge is added only when a web view exists.
        webView?.let { webView ->
            webView.addJavascriptInterface(AppJavascriptAction(this, webView), "")
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

}
