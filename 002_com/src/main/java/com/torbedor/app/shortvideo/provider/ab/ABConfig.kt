/*
 * Loads the current user's experiment results from the server and answers lookups from an
 * in-memory concurrent map. getABValue calls fetchABConfig on every lookup. fetchABConfig first
 * fills the map from the cached raw response, then starts one IO coroutine that posts the key
 * lists and stores the response string. On success the coroutine caches that string before parsing
 * it into the map. The fetching flag keeps overlapping calls from starting a second request.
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
import com.torbedor.utils.db.SPHelperTemp
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object ABConfig {

    /**
     * Built once, when the object is first initialized, from the host path that http() returns at
     * that time.
     */
    val URL_PATH_GET_AB_CONFIG: String =
        http().getHostPath() + "/video/client/init_config/user_group"

    /**
     * Written from the IO coroutine and read from callers' threads. Keys are experiment keys from
     * ab_results, and values are their results.
     */
    val abConfigs = ConcurrentHashMap<String, String>()
    const val CACHE_KEY_AB = "cache_key_ab"
    /**
     * Reset on both the success path and the failure path, so a failed request can be retried on a
     * later call.
     */
    var fetching = false

    /**
     * Uses the same formal-versus-sandbox check on host().dg as ABConfigProviderObj.getRealKey, so
     * requested keys and looked-up keys come from the same environment.
     */
    fun getBody(): Map<String, String> {
        return if (host().dg == DgConfig.FORMAL) {
            mutableMapOf(
                "keys" to IABConfigProvider.getABId(),
                "f_keys" to IABConfigProvider.getABKey()
            )
        } else {
            mutableMapOf(
                "keys" to IABConfigProvider.getABIdSandBox(),
                "f_keys" to IABConfigProvider.getABKeySandBox()
            )
        }
    }

    val abFromCache: String
        get() = SPHelperTemp.getInstance().getString(CACHE_KEY_AB, "")

    /**
     * A null or empty result clears the map. Otherwise entries are merged in and never removed,
     * and a repeated key keeps its last value. Invalid JSON makes JSONObject throw, which gives a
     * null bean and leaves the map as it was.
     */
    fun parseAbResult(result: String?) {
        if (result.isNullOrEmpty()) {
            abConfigs.clear()
            appendDeveloperAb()
            return
        }

        val bean = try {
            Gson().fromJson(
                JSONObject(result).toString(),
                ABConfigBean::class.java
            )
        } catch (e: Throwable) {
            null
        }

        bean?.ab_results?.forEach {
            abConfigs[it.key] = it.result
        }
        appendDeveloperAb()
    }

    private fun appendDeveloperAb() {
    }

    /**
     * A null result is stored as an empty string, so the next parse of the cache clears the map.
     */
    fun cacheAb(abResult: String?) {
        SPHelperTemp.getInstance().setString(CACHE_KEY_AB, abResult ?: "")
    }

    /**
     * Emptying both the map and the cache makes the next fetchABConfig call request from the
     * server again.
     */
    fun clearData() {
        abConfigs.clear()
        SPHelperTemp.getInstance().setString(CACHE_KEY_AB, "")
    }

    fun fetchABConfig() {
        // 没有登录就不查AB
        if (TextUtils.isEmpty(account().getName())) {
            return
        }

        // 已经从服务端请求过数据了直接返回吧
        if (abConfigs.isNotEmpty()) {
            return
        }

        // 先读取之前本地存储的AB结果解析一遍
        parseAbResult(abFromCache)

        // If the cache filled the map, later calls stop at the isNotEmpty check. Until clearData,
        // only the request started by this call refreshes the results.
        if (fetching) {
            return
        }
        fetching = true

        GlobalScope.launch(Dispatchers.IO) {
            val abResultStr = try {
                val response = httpFetcher().fetch {
                    url = URL_PATH_GET_AB_CONFIG
                    setPostBody(getBody())
                    method = Method.POST
                }
                // Status 400 and above, a null body and a failed GenericResult all end the fetch
                // below, keeping the cached result and the loaded map.
                if (response.code >= 400) {
                    throw HttpResponseException(
                        response.code,
                        "http code == ${response.code}"
                    ).bindResponse(response)
                }
                val body = response.body.string
                    ?: throw HttpParseException(
                        -1,
                        "HttpResponse 解析结果为null"
                    ).bindResponse(response)
                GenericResult(body, String::class.java).getOrThrow()
            } catch (e: Throwable) {
                fetching = false
                return@launch
            }

            cacheAb(abResultStr) // 这里需要在解析之前缓存

            // Merges the fresh results over any values already loaded from the cache.
            parseAbResult(abResultStr)

            fetching = false
        }

    }

    /**
     * Returns null for a missing key until the request finishes. For "auto_next" and "video_pop"
     * it returns fixed values without reading the map.
     */
    fun getABValue(key: String): String? {
        fetchABConfig()
        when (key){
            "auto_next" -> return "exp-2"
            "video_pop" -> return "exp-1"
            else -> return abConfigs[key]
        }
    }

}
