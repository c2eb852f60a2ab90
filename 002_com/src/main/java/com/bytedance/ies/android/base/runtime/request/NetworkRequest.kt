/*
 * Holds the settings for one HTTP call, set through chained methods that each store a value and
 * return the same object. The finished request is handed, with an HttpMethod, to a process-wide
 * INetworkDepend registered in the companion. GET calls first rebuild url by appending params
 * through UrlBuilder, while POST, HEAD and download calls pass url unchanged. Call
 * setNetworkDepend before any request method, since with no dependency set every request method
 * returns null.
 */
package com.bytedance.ies.android.base.runtime.request

import android.text.TextUtils
import com.bytedance.ies.android.base.runtime.depend.INetworkDepend
import java.io.File

class NetworkRequest(private var url: String) {

    /**
     * Kept as given at construction, so applyParams always builds from the bare URL and never from
     * a url that already carries a query.
     */
    private val baseUrl = url

    var retryCount = 0
        private set

    /**
     * The setters store the map they are given, not a copy, so later changes made by the caller
     * show up in this request.
     */
    var headers: LinkedHashMap<String, String>? = null
        private set

    var cacheEnabled = false
        private set

    var params: Map<String, String>? = null
        private set

    /**
     * Nullable, so a caller can clear a body set earlier by passing null.
     */
    var body: ByteArray? = null
        private set

    var contentType: String? = null
        private set

    var userAgent: String? = null
        private set

    var connectTimeout: Long = 0
        private set

    var readTimeout: Long = 0
        private set

    var writeTimeout: Long = 0
        private set

    var files: LinkedHashMap<String, File>? = null
        private set

    fun getUrl(): String {
        return url
    }

    fun retryCount(retryCount: Int): NetworkRequest {
        this.retryCount = retryCount
        return this
    }

    fun headers(headers: LinkedHashMap<String, String>): NetworkRequest {
        this.headers = headers
        return this
    }

    fun cacheEnabled(cacheEnabled: Boolean): NetworkRequest {
        this.cacheEnabled = cacheEnabled
        return this
    }

    fun params(params: Map<String, String>): NetworkRequest {
        this.params = params
        return this
    }

    fun body(body: ByteArray?): NetworkRequest {
        this.body = body
        return this
    }

    fun contentType(contentType: String): NetworkRequest {
        this.contentType = contentType
        return this
    }

    fun userAgent(userAgent: String): NetworkRequest {
        this.userAgent = userAgent
        return this
    }

    fun connectTimeout(connectTimeout: Long): NetworkRequest {
        this.connectTimeout = connectTimeout
        return this
    }

    fun readTimeout(readTimeout: Long): NetworkRequest {
        this.readTimeout = readTimeout
        return this
    }

    fun writeTimeout(writeTimeout: Long): NetworkRequest {
        this.writeTimeout = writeTimeout
        return this
    }

    fun files(files: LinkedHashMap<String, File>): NetworkRequest {
        this.files = files
        return this
    }

    /**
     * Rewrites url from params before the GET, so by the time the request reaches the dependency
     * the url already includes the query.
     */
    fun requestString(): StringResponse? {
        applyParams()
        return requestString(
            HttpMethod.GET,
            this
        )
    }

    fun requestStream(): StreamResponse? {
        applyParams()
        return requestStream(
            HttpMethod.GET,
            this
        )
    }

    /**
     * Unlike the GET calls, this leaves url untouched, so params are not appended here.
     */
    fun postString(): StringResponse? {
        return requestString(
            HttpMethod.POST,
            this
        )
    }

    fun postStream(): StreamResponse? {
        return requestStream(
            HttpMethod.POST,
            this
        )
    }

    fun headString(): StringResponse? {
        return requestString(
            HttpMethod.HEAD,
            this
        )
    }

    fun downloadStream(): StreamResponse? {
        return requestStream(
            HttpMethod.DOWNLOAD,
            this
        )
    }

    // Appends the non-empty query parameters to the URL.
    private fun applyParams() {
        val params = this.params
        if (params != null) {
            // An empty map is treated like null and leaves url as it was.
            val nonEmptyParams = params.takeIf { it.isNotEmpty() }
            if (nonEmptyParams != null) {
                val builder =
                    UrlBuilder(
                        baseUrl
                    )
                for (key in nonEmptyParams.keys) {
                    // Entries with an empty key or a null value are dropped; for example, params
                    // {""="1", "a"="2"} on base "/p" give url "/p?a=2".
                    if (!TextUtils.isEmpty(key)) {
                        val value = nonEmptyParams[key]
                        if (value != null) {
                            builder.addParam(key, value)
                        }
                    }
                }
                // url itself is replaced, so getUrl() afterwards returns the URL with the query
                // already appended. It is built from the URL given at construction, so a second
                // GET call does not append the params again.
                url = builder.build()
            }
        }
    }

    companion object {
        /**
         * Shared by every NetworkRequest in the process, so replacing it affects all later
         * requests.
         */
        private var networkDepend: INetworkDepend? = null

        fun setNetworkDepend(depend: INetworkDepend?) {
            networkDepend = depend
        }

        /**
         * Returns null when no dependency is set, without making any network call.
         */
        fun requestString(httpMethod: HttpMethod, request: NetworkRequest): StringResponse? {
            return networkDepend?.requestForString(
                httpMethod,
                request
            )
        }

        fun requestStream(httpMethod: HttpMethod, request: NetworkRequest): StreamResponse? {
            return networkDepend?.requestForStream(
                httpMethod,
                request
            )
        }
    }
}
