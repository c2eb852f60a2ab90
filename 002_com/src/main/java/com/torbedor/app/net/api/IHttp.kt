/*
 * Declares the host services that the network code reaches through http(): hosts, common URL
 * parameters, JSON parsing and signing. HttpFetcher builds every request URL with appendUrlParams.
 */
package com.torbedor.app.net.api

import java.lang.reflect.Type

/** The host's HTTP helper: base hosts, the common URL parameters, JSON parsing and signatures. */
interface IHttp {

    /** The backends the app talks to. */
    enum class Host { PHP, H5, EVA, WELFARE }

    fun getUrlParam(key: String): String?

    fun updateUrlParams()

    fun notifyUrlParams()

    /**
     * Defaults to the PHP backend.
     */
    fun getHostPath(host: Host = Host.PHP): String

    /**
     * HttpFetcher passes its merged query map here.
     */
    fun appendUrlParams(url: String?, params: MutableMap<String, String>?): String?

    fun convertParamsToSortedUrl(params: MutableMap<String, String>?): String?

    fun convertParamsToUrl(params: MutableMap<String, String>?, sort: Boolean, encode: Boolean): String?

    fun <T> parseObject(response: String?, type: Type): T?

    fun sign(alg: String, origin: String): String

    fun sign(options: HttpSignOptions): HttpSignResult
}

/** What to sign: the algorithm, the text and the timestamp sent beside it. */
data class HttpSignOptions(val alg: String, val origin: String, val timestamp: String)

/** A signature with the key version and section that go in the X-SIG-* headers. */
data class HttpSignResult(val sign: String, val ver: String, val sec: String)

/**
 * HttpFetcher sends the name as the request method, and GET and POST place data differently.
 */
enum class Method { GET, POST }
