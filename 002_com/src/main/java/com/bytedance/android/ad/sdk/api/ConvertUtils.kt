/*
 * Converts between JSON and HTTP header types: toJsonObject reparses an org.json object's text
 * with Gson and returns null if parsing or the cast fails, while toHeaders maps each entry to a
 * Header.
 */
package com.bytedance.android.ad.sdk.api

import com.bytedance.retrofit2.client.Header
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

fun JSONObject.toJsonObject(): JsonObject? {
    return try {
        JsonParser().parse(toString()) as JsonObject
    } catch (e: Exception) {
        null
    }
}

fun Map<String, String>.toHeaders(): List<Header> {
    val result = ArrayList<Header>(size)
    for (entry in this) {
        result.add(Header(entry.key, entry.value))
    }
    return result
}
