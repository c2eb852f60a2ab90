/*
 * Builds a URL by attaching an encoded query of key-value pairs to a base URL. addParam collects
 * the pairs, and build, which toString also uses, encodes each key and value with the current
 * encoding and joins them. The builder can be reused, because build does not clear the collected
 * pairs.
 */
package com.bytedance.ies.android.base.runtime.request

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class UrlBuilder(url: String) {

    private var baseUrl: String = url
    /**
     * A HashMap, so adding a key twice keeps only the last value, and the key order in the query
     * is not the order of the addParam calls.
     */
    private val queryParams = HashMap<String, String>()

    private var encoding: String = DEFAULT_ENCODING

    fun getBaseUrl(): String {
        return baseUrl
    }

    fun setBaseUrl(baseUrl: String) {
        this.baseUrl = baseUrl
    }

    fun getEncoding(): String {
        return encoding
    }

    fun setEncoding(encoding: String) {
        this.encoding = encoding
    }

    fun build(): String {
        // With no params the base URL is returned exactly as it is, even when empty.
        if (queryParams.isEmpty()) {
            return baseUrl
        }
        val query: String = buildQuery(queryParams, encoding)
        var result = query
        // An empty base yields just the query. Otherwise '?' starts the query, or '&' extends one
        // already present: base "/p" with q="x y" gives "/p?q=x+y", and base "/p?a=1" gives
        // "/p?a=1&q=x+y".
        if (baseUrl.isNotEmpty()) {
            result = if (baseUrl.indexOf('?') < 0)
                "$baseUrl?$query"
            else
                "$baseUrl&$query"
        }
        return result
    }

    override fun toString(): String {
        return build()
    }

    fun addParam(key: String, value: Int): UrlBuilder {
        return addParam(key, value.toString())
    }

    fun addParam(key: String, value: Long): UrlBuilder {
        return addParam(key, value.toString())
    }

    fun addParam(key: String, value: Double): UrlBuilder {
        return addParam(key, value.toString())
    }

    fun addParam(key: String, value: String): UrlBuilder {
        queryParams[key] = value
        return this
    }

    companion object {
        const val PARAM_SEPARATOR = "&"
        const val KEY_VALUE_SEPARATOR = "="
        const val DEFAULT_ENCODING = "UTF-8"

        private fun buildQuery(params: Map<String, String>, encoding: String): String {
            val query = StringBuilder()
            val keySet = params.keys
            return if (keySet.isNotEmpty()) {
                for (key in keySet) {
                    val encodedKey = encodeComponent(key, encoding)
                    val rawValue = params[key]
                    // A null value becomes an empty string, giving "key=".
                    val encodedValue = if (rawValue == null) "" else encodeComponent(
                        rawValue,
                        encoding
                    )
                    if (query.length > 0) {
                        query.append(PARAM_SEPARATOR)
                    }
                    query.append(encodedKey)
                        .append(KEY_VALUE_SEPARATOR)
                        .append(encodedValue)
                }
                query.toString()
            } else {
                ""
            }
        }

        // "null_encoding" leaves the component unencoded.
        private fun encodeComponent(component: String, encoding: String?): String {
            return try {
                var encode = component
                if (encoding == null) {
                    encode = URLEncoder.encode(component, "ISO_8859_1")
                } else if ("null_encoding" != encoding) {
                    encode = URLEncoder.encode(component, encoding)
                }
                encode
            } catch (e: UnsupportedEncodingException) {
                // An unknown charset name surfaces as IllegalArgumentException when build runs,
                // not when setEncoding is called.
                throw IllegalArgumentException(e)
            }
        }
    }
}
