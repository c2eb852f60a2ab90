/*
 * Implements IWebProvider, the bridge the H5 layer calls into the app: it opens H5 pages and
 * dialogs through intents, routes store jumps and deep links to MainActivity, reports login and
 * user fields read from a key-value store, signs requests and relays WeChat auth results. The
 * store handle, the callback map and the last page info live in the companion, so every instance
 * shares them. Activity starts that may be requested off the main thread are posted through a
 * main-looper handler. A listener must be added under "weiXinAuthor" with addWebCallBack before
 * weixinResultCallBack can deliver anything.
 */
package com.torbedor.app.shortvideo.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.ArrayMap
import android.webkit.WebView
import androidx.core.content.ContextCompat

import com.torbedor.ad.api.AdProxy
import com.torbedor.app.account.api.account
import com.torbedor.app.did.provider.DeviceIdProvider
import com.torbedor.app.did.provider.ShumeiIdProvider
import com.torbedor.app.shortvideo.R
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.base.router.ProviderLoginCallback
import com.torbedor.base.router.mine
import com.torbedor.base.web.WebConstant
import com.torbedor.eva.main.api.IMainProvider
import com.torbedor.eva.web.api.Callback
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.eva.web.ui.base.BaseWebDialogActivity
import com.torbedor.mmkvstore.KVStorage
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.ContextUtils
import com.torbedor.utils.LOG
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.web.business.business.AppH5Activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import u4.WebCallbackListener

import z4.RequestSigner

/**
 * The router resolves this provider by this path string, as getSignHeaders does for the main
 * provider.
 */
@Route(path = "/main/web/provider/")
class WebProviderImpl : KVStorage(), IWebProvider {

    /**
     * Bound to the main looper, so the runnables posted by jumpToStore and processUrl start
     * activities on the main thread whatever thread the caller is on.
     */
    var handler: Handler

    init {
        handler = object : Handler(Looper.getMainLooper()) {}
    }

    /**
     * A new object is built on each call, so a caller may change the returned JSON without
     * affecting later calls.
     */
    override fun getCalendarsInfo(): JSONObject {
        val json = JSONObject()
        json.put("CALENDARS_NAME", "sukan")
        json.put("CALENDARS_ACCOUNT_NAME", "sukanaccountname")
        json.put("CALENDARS_ACCOUNT_TYPE", "com.torbedor.app.shortplay.see")
        json.put("CALENDARS_DISPLAY_NAME", "sukandisplayname")
        return json
    }

    override fun startToH5(
        url: String,
        title: String?,
        showToolBar: Boolean,
        postData: String?,
        context: Context?
    ) {
        // This is a substring check, so a URL with "author/login" anywhere, query included, is
        // refused with a toast and never opened.
        if (url.contains("author/login")) {
            ToastUtil.showShort("需要登录")
            return
        }
        if (context == null) {
            // With no context, the top of the ActivityStack starts the page; nothing opens if
            // there is none or it is finishing.
            val activity = ActivityStack.getInstance().topActivity
            if (null == activity || activity.isFinishing) {
                return
            }
            val i = Intent(activity, AppH5Activity::class.java)
            i.putExtra("url", url)
            i.putExtra("title", title)
            i.putExtra("showHeader", showToolBar)
            i.putExtra("postData", postData)
            activity.startActivity(i)
            // The slide transition is applied only on this fallback path; the branch with a given
            // context keeps the default animation.
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
        } else {
            val i = Intent(context, AppH5Activity::class.java)
            i.putExtra("url", url)
            i.putExtra("title", title)
            i.putExtra("showHeader", showToolBar)
            i.putExtra("postData", postData)
            // Starting an activity from a non-Activity context such as the application needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws.
            if (context is Activity) {
                context.startActivity(i)
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(i)
            }
        }
    }

    override fun getUserInfo(): JSONObject {
        return getUserInfoJSON()
    }

    override fun isLogin(): Boolean {
        // False when the flag was never written, since the store's getBoolean defaults to false.
        return getBoolean(MINE_IS_LOGIN)
    }

    /**
     * Adapts the router's login callback to IWebProvider's, passing the result through unchanged,
     * null included.
     */
    override fun jumpToLogin(bundle: Bundle, isNeedUserInfo: Boolean, callback: IWebProvider.ProviderLoginCallback) {
        mine().jumpToLogin(bundle, isNeedUserInfo, object : ProviderLoginCallback {
            override fun onLoginResult(result: JSONObject?) {
                callback.onLoginResult(result)
            }
        })
    }


    override fun webRetryClick(callback: (Boolean) -> Unit) {

        // A non-empty account name counts as registered: the callback then gets true at once on
        // the caller's thread, unlike the registration path, which calls back on Main.
        if (!TextUtils.isEmpty(account().name)) {
            LOG.D("WebFragmentViewModel", "accountRegister with account")
            callback(true)
            return
        }

        // Registration runs on IO and the callback runs on Main. If register() throws, the
        // callback is invoked with false.
        GlobalScope.launch(Dispatchers.IO) {

            runCatching {
                account().register()
                // The user info is fetched after registering, and its return value is not used
                // here; a throw from this call also ends in callback(false).
                mine().getUserInfo()
                withContext(Dispatchers.Main) {
                    LOG.D("WebFragmentViewModel", "accountRegister with account register")
                    callback(true)
                }
            }.onFailure { withContext(Dispatchers.Main) { callback(false) } }

        }
    }


    override fun jumpToStore(index: Int) {
        // The index is passed to MainActivity.getIntent unchanged and the activity is started from
        // the application context.
        handler.post {
            val context = ContextUtils.getContext()
            val mainIntent = MainActivity.getIntent(context, index)
            ContextUtils.getContext().startActivity(mainIntent)
        }
    }

    override fun updateUserInfo(protocolName: String, param: Any) {

    }

    override fun getSensorsData(param: Any): String {
        // The page asks for the device id and the Shumei id; an unknown one is "".
        return JSONObject()
            .put(WebConstant.H5_PARAM_DEVICE_ID, DeviceIdProvider.getIdOrNull() ?: "")
            .put(WebConstant.H5_PARAM_SHUMEI_ID, ShumeiIdProvider.getIdOrNull() ?: "")
            .toString()
    }

    override fun getWebUAName(): String {
        return "sukan"
    }

    override fun getRiskId(): String {
        // Empty until the Shumei id is known.
        return ShumeiIdProvider.getIdOrNull() ?: ""
    }

    override fun gotoPlayPage(dramaId: String, eposideId: String, bundle: Bundle?) {

    }

    override fun getSignHeaders(
        path: String,
        queryParams: Map<String, String>?,
        postBody: String?,
        isEva: Boolean
    ): Map<String, String> {
        // The provider is looked up on each call rather than cached.
        val signProvider =
            Router.getInstance().getProvider("/main/main/main/")
        // The main provider's signing is used when the router resolves to an IMainProvider.
        // Otherwise RequestSigner.signHeaders is called, with postBody before queryParams.
        if (signProvider is IMainProvider) {
            return signProvider.getSignHeaders(path, queryParams, postBody, isEva)
        }
        return RequestSigner.signHeaders(path, postBody, queryParams)
    }

    override fun updateOrderVerification() {
    }

    override fun downLoadApp(bundle: Bundle?, webview: WebView?) {
        // The download link is handed to the system, as the H5 screens do with a page's download.
        val url = bundle?.getString("url")
        if (url.isNullOrEmpty()) {
            return
        }
        // The WebView's context is preferred so that an Activity can launch without a new task;
        // runCatching drops the failure when no app can open the URL.
        val context = webview?.context ?: ContextUtils.getContext()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        kotlin.runCatching { context.startActivity(intent) }
    }

    override fun processUrl(url: String) {
        kotlin.runCatching {
            val linkUrl: Uri? = Uri.parse(url)
            when (linkUrl?.scheme) {
                "daishu" -> {
                    if (linkUrl?.authority == "toTheater") {
                        handler.post {
                            val context = ContextUtils.getContext()
                            val mainIntent = MainActivity.getIntent(
                                context,
                                MainActivity.NavBottom.HOME.value,
                                MainActivity.NavHomeTop.toTheater.name
                            )
                            ContextUtils.getContext().startActivity(mainIntent)
                        }
                    }
                }
            }
        }
    }

    override fun getWeixinAppId(): String {
        return "YOUR_WEIXIN_APP_ID"
    }

    override fun hasCollectBook(): Boolean {
        // This flag comes from SPHelperTemp, not from the companion store, and is false when
        // unset.
        return SPHelperTemp.getInstance().getBoolean("sp_key_collected_book", false)
    }

    override fun setOriginPageInfo(page: Any) {
        // The value is kept in the companion, so it is shared across instances and overwritten by
        // each call; getOriginPageInfo returns "" until the first call.
        lastPageInfo = page.toString()
    }

    override fun getOriginPageInfo(): String {
        return lastPageInfo
    }

    override fun addWebCallBack(type: String, listener: WebCallbackListener) {
        // There is one listener per type; putting under an existing type replaces the earlier
        // listener.
        mCallbackHashMap.remove(type)
        mCallbackHashMap[type] = listener
    }

    override fun removeWebCallBack(type: String) {
        mCallbackHashMap.remove(type)
    }

    /**
     * Only the "weiXinAuthor" listener is consulted. It returns false, meaning not handled, when
     * type isn't 1 or no such listener is registered. For example, errCode -2 gives resultCode 2
     * with an empty map.
     */
    @Synchronized
    override fun weixinResultCallBack(type: Int, errCode: Int, bundle: Bundle): Boolean {
        val listener = mCallbackHashMap["weiXinAuthor"]
        if (type == 1 && listener != null) {
            // result codes passed on: 1 success, 2 denied by user (-2), 3 failure
            var resultCode = 0
            val rs = HashMap<String, String>()
            when (errCode) {
                0 -> {
                    resultCode = 1
                    // Success needs a non-empty code. An errCode of 0 with an empty code is still
                    // reported as 3. The URL goes under "token" and the code under "authCode".
                    val url = bundle.getString("_wxapi_sendauth_resp_url") ?: ""
                    val code = bundle.getString("_wxapi_sendauth_resp_token") ?: ""
                    if (!TextUtils.isEmpty(code)) {
                        rs["token"] = url
                        rs["authCode"] = code
                    } else {
                        resultCode = 3
                    }
                }
                -2 -> resultCode = 2
                else -> resultCode = 3
            }
            // The listener stays registered after delivery until removeWebCallBack is called for
            // its type.
            listener.onWebCallback("weiXinAuthor", resultCode, rs)
            return true
        }
        return false
    }

    override fun checkState(permission: String): Int {
        // PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
        return ContextCompat.checkSelfPermission(ContextUtils.getContext(), permission)
    }

    private fun getUserInfoJSON(): JSONObject {
        // Missing string keys yield "", since getString defaults to "" and null falls back to "".
        // Status defaults to 0.
        // Inside apply, a bare getString/getInt would be the JSONObject's own (which throws on a
        // missing key), so the store's are named.
        return JSONObject().apply {
            put("avatar", Companion.getString(MINE_AVATAR) ?: "")
            put("name", Companion.getString(MINE_USER_NAME) ?: "")
            put("nick", Companion.getString(MINE_NICK) ?: "")
            // Status is 0 when unset, because the store's getInt defaults to 0.
            put("status", Companion.getInt(MINE_STATUS))
            put("session_id", Companion.getString(MINE_TOKEN) ?: "")
            put("zyeid", Companion.getString(MINE_ZYEID) ?: "")
            put("user_id", Companion.getString(MINE_UID) ?: "")
        }
    }

    override fun startToDialogH5(
        url: String,
        title: String?,
        showToolBar: Boolean,
        postData: String?,
        context: Context?
    ) {
        // As startToH5, in the H5 dialog screen: from context, else from the top activity.
        val starter: Context = context ?: ActivityStack.getInstance().topActivity?.takeUnless { it.isFinishing } ?: return
        // Unlike startToH5, no login-URL check is made and no transition is applied.
        val i = Intent(starter, BaseWebDialogActivity::class.java)
        i.putExtra("url", url)
        i.putExtra("title", title)
        i.putExtra("showHeader", showToolBar)
        i.putExtra("postData", postData)
        // The top-activity fallback is always an Activity, so the flag is added only for a
        // passed-in non-Activity context.
        if (starter !is Activity) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        starter.startActivity(i)
    }

    override fun reportCustomErr(message: String?, type: String?, map: HashMap<String, String>?) {
    }

    override fun adTransact(bundle: Bundle?, callback: Callback?) {
        // With a null bundle nothing is transacted and the callback is never called.
        bundle?.let {
            AdProxy.transact(bundle, object : com.torbedor.ad.api.Callback {
                override fun onReply(reply: Bundle?, vararg obj: Any) {
                    // The reply and its varargs are spread through unchanged; a null callback
                    // drops the reply.
                    callback?.onReply(reply, *obj)
                }
            })
        }
    }

    companion object {
        const val MMKV_CONFIG_NAME = "plugin_mine_config"
        /**
         * Opened once, when the companion is first initialized, and shared by all the readers
         * below.
         */
        val sp = obtainSP(MMKV_CONFIG_NAME)
        const val MINE_IS_LOGIN = "mine_islogin"
        const val MINE_AVATAR = "mine_user_avatar"
        const val MINE_USER_NAME = "mine_user_name"
        const val MINE_NICK = "mine_nick"
        const val MINE_STATUS = "mine_user_status"
        const val MINE_TOKEN = "mine_user_token"
        const val MINE_UID = "mine_user_id"
        const val MINE_ZYEID = "mine_zyeid"

        /**
         * One map for all instances, keyed by callback type.
         */
        val mCallbackHashMap = ArrayMap<String, WebCallbackListener>()

        /** What the last page said about itself (WebConstant.JS_EVENT_SET_PAGE_INFO). */
        private var lastPageInfo = ""

        /**
         * The value is 0 when the key is absent.
         */
        fun getInt(key: String): Int {
            return sp.getInt(key, 0)
        }

        fun getBoolean(key: String): Boolean {
            return sp.getBoolean(key, false)
        }

        /**
         * The result is declared nullable, but the default is "", so an absent key yields ""
         * rather than null.
         */
        fun getString(key: String): String? {
            return sp.getString(key, "")
        }
    }
}
