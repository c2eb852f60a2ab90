/*
 * Exposes app functions to page script through a BaseWebView. Synchronous calls return strings or
 * booleans from the web provider. Login, ads and WeChat sign-in answer later by running the page's
 * named callback through callPage. The activity is read through a function on each use, so a
 * fragment's current activity is used, and it may be null once the fragment is detached.
 */
package com.torbedor.web.business

import android.app.Activity
import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import com.torbedor.app.shortplay.login.author.AuthorHelper
import com.torbedor.base.web.WebConstant
import com.torbedor.eva.web.api.Callback
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.eva.web.api.webProvider
import com.torbedor.eva.web.ui.base.BaseWebView
import com.torbedor.utils.HandlerUtil
import org.json.JSONObject
import u4.WebCallbackListener

/**
 * The app's bridge for its pages: the user, login, device ids, page info, ads and WeChat sign-in,
 * all through the web provider. Answers that come later are handed to the page function the page
 * names (`callback`), with one JSON argument.
 */
class AppJavascriptAction private constructor(
    private val activity: () -> Activity?,
    private val webView: BaseWebView
) {
    constructor(activity: Activity, webView: BaseWebView) : this({ activity }, webView)
    constructor(fragment: Fragment, webView: BaseWebView) : this({ fragment.activity }, webView)

    @JavascriptInterface
    fun getUserInfo(): String = webProvider().getUserInfo().toString()

    @JavascriptInterface
    fun isLogin(): Boolean = webProvider().isLogin()

    @JavascriptInterface
    fun getRiskId(): String = webProvider().getRiskId()

    /** The page's events by name (WebConstant.JS_EVENT_*); an unknown event answers "". */
    @JavascriptInterface
    fun postMessage(event: String, param: String?): String = when (event) {
        // A null param is passed to each handler as an empty string.
        WebConstant.JS_EVENT_GET_SENSORS_DATA -> webProvider().getSensorsData(param ?: "")
        WebConstant.JS_EVENT_SET_PAGE_INFO -> "".also { webProvider().setOriginPageInfo(param ?: "") }
        WebConstant.JS_EVENT_GET_PAGE_INFO -> webProvider().getOriginPageInfo()
        else -> ""
    }

    @JavascriptInterface
    fun login(callback: String) {
        // Bridge methods are called off the main thread, so the login screen is opened from the UI
        // thread.
        HandlerUtil.runOnUiThread {
            webProvider().jumpToLogin(Bundle(), true, object : IWebProvider.ProviderLoginCallback {
                override fun onLoginResult(obj: JSONObject?) {
                    callPage(callback, obj ?: JSONObject())
                }
            })
        }
    }

    /** Opens another page, or hands an app link (daishu://...) to the app. */
    @JavascriptInterface
    fun openUrl(url: String, title: String?) {
        // This test matches both http and https; the third argument says whether a title was
        // given.
        if (url.startsWith("http")) {
            webProvider().startToH5(url, title, !title.isNullOrEmpty(), null, activity())
        } else {
            webProvider().processUrl(url)
        }
    }

    /** An ad transaction: the page's JSON becomes the ad bundle; each reply goes back as JSON. */
    @JavascriptInterface
    fun adTransact(params: String, callback: String) {
        // Malformed JSON throws JSONException here, before any ad call is made.
        val json = JSONObject(params)
        val bundle = Bundle()
        // Every value goes into the bundle as text, so numbers and nested objects arrive as their
        // JSON text.
        json.keys().forEach { key -> bundle.putString(key, json.optString(key)) }
        webProvider().adTransact(bundle, object : Callback {
            override fun onReply(reply: Bundle?, vararg obj: Any?) {
                val answer = JSONObject()
                // org.json's put with a null value removes the key, so such keys are absent from
                // the answer; a null reply gives {}.
                reply?.keySet()?.forEach { key -> answer.put(key, reply.get(key)?.toString()) }
                callPage(callback, answer)
            }
        })
    }

    /**
     * WeChat sign-in: the page's "weiXinAuthor" callback is told the result the web provider makes
     * of WeChat's answer (1 ok with token and authCode, 2 cancelled, 3 failed).
     */
    @JavascriptInterface
    fun weiXinAuthor(callback: String) {
        val provider = webProvider()
        // The listener is registered before sign-in starts and removes itself on its first answer,
        // so the page hears back once per call.
        provider.addWebCallBack(WEIXIN_AUTHOR, object : WebCallbackListener {
            override fun onWebCallback(type: String, code: Int, values: HashMap<String, String>) {
                provider.removeWebCallBack(type)
                callPage(callback, JSONObject().put("code", code).put("data", JSONObject(values)))
            }
        })
        HandlerUtil.runOnUiThread {
            val context = activity() ?: webView.context
            AuthorHelper.thirdAuthor(context, AuthorHelper.THIRD_AUTHOR_WEIXIN) { _, status, token, _ ->
                val bundle = Bundle()
                bundle.putString("_wxapi_sendauth_resp_url", token?.mAccessToken)
                bundle.putString("_wxapi_sendauth_resp_token", token?.mUid)
                // Maps the sign-in status to the error code handed to the provider: 1 becomes 0, 2
                // becomes -2, and anything else becomes -1.
                val errCode = when (status) {
                    1 -> 0
                    2 -> -2
                    else -> -1
                }
                provider.weixinResultCallBack(1, errCode, bundle)
            }
        }
    }

    private fun callPage(callback: String, arg: JSONObject) {
        // The script is posted to the view's thread, because evaluateJavascript must run there.
        // The callback name is used verbatim as script, so "done" with {"a":1} runs done({"a":1}).
        webView.post { webView.evaluateJavascript("$callback($arg)", null) }
    }

    companion object {
        const val WEIXIN_AUTHOR = "weiXinAuthor"
    }
}
