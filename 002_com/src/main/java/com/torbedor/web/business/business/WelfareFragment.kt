/*
 * Shows the welfare H5 page in a refreshable fragment, choosing a default URL before the base
 * onCreate runs and adding query flags for red-packet and toufang entry. Loading waits for visitor
 * info when the account has no name, and a ToufangListener is kept for callers.
 */
package com.torbedor.web.business.business

import android.os.Bundle
import android.text.TextUtils
import com.torbedor.app.account.api.account
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.eva.web.ui.base.BaseWebView
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.utils.livedatabus.LiveDataBus
import com.torbedor.web.business.AppJavascriptAction

@Module("web")
@Route(path = "/main/web/welfare/")
class WelfareFragment : RefreshH5Fragment() {
    var listener: ToufangListener? = null

    override fun addJavascriptInterface() {
        super.addJavascriptInterface()
        webView?.let { webView ->
            webView.addJavascriptInterface(AppJavascriptAction(this, webView), "")
        }
    }

    fun getToufangListener(): ToufangListener? {
        return listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills in the default only when no URL was given, so a URL set earlier through setSource
        // or openRed is kept.
        if (originUrl.isNullOrEmpty()) {
            originUrl = http().getHostPath(IHttp.Host.H5) + "/mini-video/sukan/welfare.html"
        }
        super.onCreate(savedInstanceState)
    }

    fun openRed() {
        if (TextUtils.isEmpty(originUrl)) {
            originUrl = http().getHostPath(IHttp.Host.H5) + "/mini-video/sukan/welfare.html?redPacket=open"
        } else {
            // The separator depends on whether a query already exists: welfare.html becomes
            // welfare.html?redPacket=open, while welfare.html?from=toufang becomes
            // welfare.html?from=toufang&redPacket=open.
            if (originUrl!!.contains('?')) {
                originUrl += "&redPacket=open"
            } else {
                originUrl += "?redPacket=open"
            }
        }
    }

    override fun reloadHtml() {
        // No account yet: wait for the visitor info before loading
        if (account().getName().isEmpty()) {
            // This fragment's earlier observer is removed first, so repeated reloads don't stack
            // duplicate load callbacks.
            LiveDataBus.get().withSticky("key_get_first_visitor_info", String::class.java)
                .apply { removeObservers(this@WelfareFragment) }
                .observe(this) {
                    // Cookies are synced before the base reload, so the page request carries them.
                    syncCookie()
                    super@WelfareFragment.reloadHtml()
                }
        } else {
            super.reloadHtml()
        }
    }

    fun setSource(value: String, listener: ToufangListener?) {
        // Only the exact value "toufang" switches the URL; any other value keeps the current URL
        // but still stores the listener.
        if (TextUtils.equals(value, "toufang")) {
            originUrl = http().getHostPath(IHttp.Host.H5) + "/mini-video/sukan/welfare.html?from=toufang"
        }
        this.listener = listener
    }

    fun setToufangListener(listener: ToufangListener?) {
        this.listener = listener
    }

    interface ToufangListener {
        fun openSuccess()
        fun openFail(msg: String)
    }
}
