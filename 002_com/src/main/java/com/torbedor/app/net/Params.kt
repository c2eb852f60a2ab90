/*
 * Builds query strings: a map becomes a key-sorted "k=v&k=v" string with encoded values, which
 * appendParams adds to a URL; Java callers reach these as ParamsKt.
 */
@file:JvmName("ParamsKt")

package com.torbedor.app.net

import java.net.URLEncoder

/** "k1=v1&k2=v2", sorted by key, values URL-encoded; null for no map. */
fun Map<String, String>?.convertMapToParams(): String? =
    this?.toSortedMap()?.entries?.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }

/**
 * A different JVM name is needed because the extension compiles to the same static signature.
 */
@JvmName("convertMapToParamsOf")
fun convertMapToParams(params: Map<String, String>?): String? = params.convertMapToParams()

/** Appends a query string to this URL with '?' or '&'. */
fun String.appendParams(params: String?): String = when {
    // Example: "a?x=1" with "b=2" gives "a?x=1&b=2", and "a" gives "a?b=2".
    params.isNullOrEmpty() -> this
    contains('?') -> "$this&$params"
    else -> "$this?$params"
}

/** A parameter value as it is sent: its text, or "" for none. */
fun param(value: Any?): String = value?.toString() ?: ""
