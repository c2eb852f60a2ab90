/*
 * Builds the common query parameters added to request URLs, chooses backend base URLs and signs
 * request data through JNISecurity. The parameters live in paramsMap and the cached string
 * paramsStr, which rebuildUrlParams replaces together. The init block fills them on first use of
 * the object, so host() must already resolve by then. appendUrlParams either reuses the cached
 * string or merges the map into the caller's parameters. Signing chooses production or sandbox
 * keys from host().DG.
 */
package com.torbedor.app.shortvideo.provider

import android.util.Base64

import com.alibaba.fastjson.JSON
import com.torbedor.app.host.api.host
import com.torbedor.app.shortvideo.DgConfig
import com.torbedor.app.net.api.HttpSignOptions
import com.torbedor.app.net.api.HttpSignResult
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.appendParams
import com.torbedor.app.net.convertMapToParams
import com.torbedor.app.shortvideo.init.PLATFORM_APP_ID
import com.torbedor.app.shortvideo.init.URL_EVA
import com.torbedor.app.shortvideo.init.URL_EVA_SANDBOX
import com.torbedor.security.JNISecurity
import com.torbedor.utils.APPUtil

import java.lang.reflect.Type

internal object Http : IHttp {
    private val paramsMap = LinkedHashMap<String, String>()
    private var paramsStr: String? = null
    /**
     * False during a rebuild or after a rebuild threw, which makes appendUrlParams rebuild on its
     * next call.
     */
    private var isAppendUrlParams: Boolean? = false

    init {
        updateUrlParams()
    }

    override fun getUrlParam(key: String): String? {
        return paramsMap[key]
    }

    /**
     * The flag turns true only after both the map and the string are rebuilt, so an exception in
     * block leaves it false.
     */
    private fun rebuildUrlParams(block: (params: MutableMap<String, String>) -> Unit) {
        isAppendUrlParams = false
        paramsMap.clear()
        block(paramsMap)
        // 排序
        paramsStr = convertParamsToSortedUrl(paramsMap)
        isAppendUrlParams = true
    }

    override fun updateUrlParams() {
        rebuildUrlParams { params: MutableMap<String, String> ->
            params.clear()
            params["pc"] = "10"
            params["p2"] = host().channelId
            params["p3"] = host().innerVersion.toString()
            params["p4"] = "501609"
            params["p24"] = "0"
            params["p25"] = APPUtil.VERSION_CODE.toString()
            params["p29"] = PLATFORM_APP_ID
            params["p33"] = APPUtil.getPackageName(host().applicationContext)
        }
    }

    /**
     * Rebuilds the same way as updateUrlParams, but the keys come from the current IHost's
     * updateUrlParams instead of the list here.
     */
    override fun notifyUrlParams() {
        rebuildUrlParams { params: MutableMap<String, String> ->
            host().updateUrlParams(params)
        }
    }

    override fun getHostPath(host: IHttp.Host): String {
        // A run points the backends at this machine with "eva.backend" (all) or "eva.backend.<host>".
        (System.getProperty("eva.backend." + host.name.lowercase()) ?: System.getProperty("eva.backend"))?.let { return it }
        // FORMAL selects the production base URL and any other DG value the sandbox one; hosts
        // without their own branch get the PHP pair.
        return when (host) {
            IHttp.Host.PHP -> if (host().DG == DgConfig.FORMAL) "https://video-api.example" else "https://video-api-sandbox.example"
            IHttp.Host.H5 ->  if (host().DG == DgConfig.FORMAL) "https://fe.example" else "https://fe-sandbox.example"
            IHttp.Host.EVA ->  if (host().DG == DgConfig.FORMAL) URL_EVA else URL_EVA_SANDBOX
            IHttp.Host.WELFARE -> if (host().DG == DgConfig.FORMAL) "https://welfare.example" else "https://welfare-sandbox.example"
            else -> if (host().DG == DgConfig.FORMAL) "https://video-api.example" else "https://video-api-sandbox.example"
        }
    }

    override fun appendUrlParams(url: String?, params: MutableMap<String, String>?): String? {
        if (isAppendUrlParams == false) updateUrlParams()
        var appendParams = paramsStr
        // The common parameters are written into the caller's own map and overwrite same-named
        // entries, so a caller's p2=x comes back as p2 set to the channelId.
        if (params != null) {
            // 排序
            params.putAll(paramsMap)
            appendParams = params.convertMapToParams()
        }
        // A null url gives null whatever the parameters.
        return url?.appendParams(appendParams)
    }

    override fun convertParamsToSortedUrl(params: MutableMap<String, String>?): String? {
        return params.convertMapToParams()
    }

    override fun convertParamsToUrl(
        params: MutableMap<String, String>?,
        sort: Boolean,
        encode: Boolean
    ): String? {
        return params.convertMapToParams()
    }

    override fun <T> parseObject(response: String?, type: Type): T? {
        return JSON.parseObject(response, type)
    }

    override fun sign(
        alg: String,
        origin: String,
    ): String {
        // An unknown alg, an edition name that valueOf rejects and an error from the native call
        // all end as an empty string.
        return runCatching {
            // With DG equal to 4, plain RSA-SHA256 uses the sandbox edition; the EVA variant uses
            // its production edition only when DG equals 3.
            val edition = if (host().DG == 4) "SUKAN_SANBOX" else "SUKAN"
            if (alg == "RSA-SHA256") {
                origin
                    .signRsaSha256(JNISecurity.EDITION.valueOf(edition))
            } else if (alg == "RSA-SHA256/EVA") {
                origin
                    .signRsaSha256(if(host().DG==3) JNISecurity.EDITION.EVA else JNISecurity.EDITION.EVA_SANDBOX)
            } else ""
        }.getOrNull() ?: ""
    }

    override fun sign(options: HttpSignOptions): HttpSignResult {
        val originBytes = options.origin.toByteArray()
        val isRelease = host().DG != 4
        val sigMap = mutableMapOf<String, String>()
        // A timestamp that is not a whole number becomes 0 instead of failing.
        val timestamp = options.timestamp.toLongOrNull() ?: 0L

        val sign = Base64.encodeToString(
            JNISecurity.d(
                isRelease,
                originBytes,
                timestamp,
                sigMap
            ), Base64.NO_WRAP
        )
        // An entry missing from sigMap becomes the literal text "null", because toString() on a
        // null value returns it.
        return HttpSignResult(
            sign,
            sigMap["X-SIG-Ver"].toString(),
            sigMap["X-SIG-Sec"].toString()
        )
    }

    /**
     * NO_WRAP keeps the Base64 output on a single line.
     */
    private fun String.signRsaSha256(edition: JNISecurity.EDITION = JNISecurity.EDITION.YIKAN): String {
        return Base64.encodeToString(
           JNISecurity.c(edition,this.toByteArray()),
            Base64.NO_WRAP
        )
    }
}
