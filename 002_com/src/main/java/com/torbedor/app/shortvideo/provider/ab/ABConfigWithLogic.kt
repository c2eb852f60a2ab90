/*
 * Keeps an in-memory map of A/B config values, filled from a copy cached in shared preferences and
 * refreshed by a POST request on the IO dispatcher. fetchABConfig drives the flow: it parses the
 * cache into the map, then fetches, caching and parsing the response. getABValue triggers this
 * flow on every read. Registered blocks run on the UI thread once values arrive, either from the
 * cache or, when nothing was cached, after the network attempt. The fetching flag stops a second
 * request from starting while one is running.
 */
package com.torbedor.app.shortvideo.provider.ab

import android.text.TextUtils
import com.google.gson.Gson
import com.torbedor.app.account.api.account
import com.torbedor.app.host.api.host
import com.torbedor.app.shortvideo.DgConfig
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.eva.main.api.IABConfigProvider
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.db.SPHelperTemp
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object ABConfigWithLogic {

    const val CACHE_KEY_AB = "cache_key_ab_logic"
    private var fetching = false
    private val URL_PATH_GET_AB_CONFIG_BUSINESS: String =
        "${http().getHostPath()}/video/client/init_config/devour/user_group"

    private var abConfigs = ConcurrentHashMap<String, String>()
    private val onRequestSuccessBlocks = mutableListOf<() -> Unit>()

    /**
     * The key list sent as f_keys depends on whether the host reports the formal DG.
     */
    private fun getBody(): Map<String, String> {
        return if (host().getDG() == DgConfig.FORMAL) {
            mutableMapOf("f_keys" to IABConfigProvider.getABKeyTF())
        } else {
            mutableMapOf("f_keys" to IABConfigProvider.getABKeySandBoxTF())
        }
    }

    private fun notifyRequestSuccess() {
        HandlerUtil.runOnUiThread {
            onRequestSuccessBlocks.forEach {
                it.invoke()
            }
        }
    }

    /**
     * A null or empty result clears the map, and unparseable JSON leaves it untouched. Otherwise
     * entries are merged in, so keys missing from the new result keep their old values.
     */
    private fun parseAbResult(result: String?) {
        if (result.isNullOrEmpty()) {
            abConfigs.clear()
            return
        }
        val abBean = try {
            JSONObject(result).let {
                Gson().fromJson(it.toString(), ABConfigBean::class.java)
            }
        } catch (t: Throwable) {
            null
        }
        abBean?.ab_results?.forEach {
            abConfigs[it.key] = it.result
        }
    }

    /**
     * Outside DG 3 only one key is mapped to its counterpart; every other key becomes empty.
     */
    fun getRealKey(key: String): String {
        if (host().getDG() != DgConfig.FORMAL) {
            return if (key == "f_504B363452C44A739C06F88F54DFC20D") {
                "f_373883E1777E443B8831DB35934DBF9C"
            } else {
                ""
            }
        }
        return key
    }

    /**
     * Lambdas are compared with equals, so adding the same instance twice keeps it once.
     */
    fun addBlock(block: () -> Unit) {
        if (onRequestSuccessBlocks.contains(block)) {
            return
        }
        onRequestSuccessBlocks.add(block)
    }

    fun removeBlock(block: () -> Unit) {
        if (!onRequestSuccessBlocks.contains(block)) {
            return
        }
        onRequestSuccessBlocks.remove(block)
    }

    /**
     * A null result is stored as an empty string.
     */
    fun cacheAb(abResult: String?) {
        SPHelperTemp.getInstance().setString(CACHE_KEY_AB, abResult ?: "")
    }


    fun fetchABConfig() {
        if (TextUtils.isEmpty(account().name)) {
            return
        }
        // Any entry in the map counts as loaded, so after a non-empty parse no further request is
        // made.
        if (abConfigs.isNotEmpty()) {
            return
        }
        // "default" is the fallback when nothing was ever cached. A cached empty string is parsed
        // and clears the map, which leaves it empty, so later calls fetch again.
        var abStatus = getAbFromCache()
        if ("default" != abStatus) {
            parseAbResult(getAbFromCache())
            notifyRequestSuccess()
        }
        if (fetching) {
            return
        }
        fetching = true
        // A failed request leaves the cache and the map as they are.
        GlobalScope.launch(Dispatchers.IO) {
            val result = runCatching {
                val response = httpFetcher().fetch {
                    setUrl(URL_PATH_GET_AB_CONFIG_BUSINESS)
                    setPostBody(getBody())
                    setMethod(Method.POST)
                }
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}")
                        .bindResponse(response)
                }
                val body: String = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse \u89e3\u6790\u7ed3\u679c\u4e3anull")
                        .bindResponse(response)
                GenericResult<String>(body, String::class.java).getOrThrow()
            }
            result.onSuccess {
                cacheAb(it)
                parseAbResult(it)
            }
            // When a cache existed, the blocks were already notified above. They run here only
            // when there was no cache, and then even if the request failed.
            if ("default" == abStatus) {
                notifyRequestSuccess()
            }
            fetching = false
        }
    }

    /**
     * Returns null until the cache or the request has filled this key, because the fetch runs
     * asynchronously.
     */
    fun getABValue(key: String): String? {
        fetchABConfig()
        return abConfigs[key]
    }

    fun getAbFromCache(): String {
        return SPHelperTemp.getInstance().getString(CACHE_KEY_AB, "default")
    }
}
