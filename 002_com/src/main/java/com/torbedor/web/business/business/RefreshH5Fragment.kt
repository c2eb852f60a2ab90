/*
 * Shows an H5 page in a fragment. onCreateView makes the web view, and onViewCreated registers
 * bridges, sets the cookie and then loads originUrl. originUrl must therefore be set before the
 * view is created to get the first load. The web view is destroyed together with the fragment's
 * view.
 */
package com.torbedor.web.business.business

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import com.torbedor.app.net.api.http
import com.torbedor.eva.web.ui.base.BaseWebView
import java.net.URLEncoder

/**
 * An H5 page as a fragment: loads originUrl with the app's cookie once its view exists;
 * reloadHtml loads it again.
 */
open class RefreshH5Fragment : Fragment() {
    var originUrl: String? = null
    var webView: BaseWebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BaseWebView(inflater.context).also { webView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bridges are added before the first load, since a WebView exposes newly added interfaces
        // to script only after a page loads.
        addJavascriptInterface()
        syncCookie()
        reloadHtml()
    }

    /** Where subclasses register the page's bridges. */
    open fun addJavascriptInterface() {}

    open fun reloadHtml() {
        originUrl?.let { webView?.loadUrl(it) }
    }

    /** Gives the page the app's common URL parameters as the `_zypps` cookie. */
    fun syncCookie() {
        val url = originUrl ?: return
        val http = http()
        // The key list takes zysid when it has a value, otherwise zyeid, and then rgt.
        val keys = COOKIE_KEYS + (if (http.getUrlParam("zysid").isNullOrEmpty()) "zyeid" else "zysid") + "rgt"
        val params = StringBuilder("pc=10")
        // Empty values are skipped. If only p1 "a" and zyeid "e" are set, the result is
        // pc=10&p1=a&zyeid=e, which is encoded as pc%3D10%26p1%3Da%26zyeid%3De.
        keys.forEach { key -> http.getUrlParam(key)?.takeIf { it.isNotEmpty() }?.let { params.append("&$key=$it") } }
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setCookie(url, "_zypps=" + URLEncoder.encode(params.toString(), "UTF-8"))
            flush()
        }
    }

    override fun onDestroyView() {
        webView?.destroy()
        // Cleared so that a reloadHtml call after this does nothing.
        webView = null
        super.onDestroyView()
    }

    companion object {
        private val COOKIE_KEYS = listOf("p1", "p3", "p4", "p5", "p7", "p9", "p16", "p22", "p25", "p29", "p30", "p31", "p33", "p34", "usr")
    }
}
