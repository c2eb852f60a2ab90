/*
 * Parses a backend envelope lazily and only once. The first getOrThrow or getOrNull runs parse and
 * caches the outcome, whether a value or an exception. Later calls give the same value, or rethrow
 * the same error from getOrThrow, while getOrNull turns that failure into null.
 */
package com.torbedor.app.net.api

import com.alibaba.fastjson.JSON
import java.lang.reflect.Type

/**
 * The backend's envelope {"code", "msg", "body"}: code 0 is success and body is parsed as [type];
 * a String type gives the body's JSON text.
 */
class GenericResult<T>(val origin: String?, private val type: Type) {

    constructor(origin: String?, cls: Class<T>) : this(origin, cls as Type)

    private val result: Result<T?> by lazy { runCatching { parse() } }

    fun getOrThrow(): T? = result.getOrThrow()

    fun getOrNull(): T? = result.getOrNull()

    @Suppress("UNCHECKED_CAST")
    private fun parse(): T? {
        val json = try {
            JSON.parseObject(origin)
        } catch (e: Exception) {
            throw HttpParseException(-1, e.message, e)
        } ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")
        val code = json.getIntValue("code")
        // getIntValue gives 0 for a missing key, so containsKey is also checked; without it, an
        // envelope with no code would pass as success. That case reports code -1.
        if (!json.containsKey("code") || code != 0) {
            throw HttpResponseException(if (json.containsKey("code")) code else -1, json.getString("msg"))
        }
        val body = json["body"] ?: return null
        // A string body is used as is, and an object or array is reserialised, so both kinds parse
        // from text.
        val text = body as? String ?: JSON.toJSONString(body)
        if (type == String::class.java) return text as T
        return try {
            JSON.parseObject<T>(text, type)
        } catch (e: Exception) {
            throw HttpParseException(-1, e.message, e)
        }
    }
}
