/*
 * Value types for request outcomes: HttpResponse holds the status, raw body and headers,
 * ResponseBody decodes the bytes on access, and HttpException subclasses carry a code plus,
 * through bindResponse, the response.
 */
package com.torbedor.app.net.api

import java.io.ByteArrayInputStream
import java.io.InputStream

/** A finished request: its status code and body. */
class HttpResponse(val code: Int, val body: ResponseBody, val headers: Map<String, String> = emptyMap())

class ResponseBody(val byteArray: ByteArray) {
    /**
     * Decoded as UTF-8 on every read, and never null.
     */
    val string: String?
        get() = String(byteArray, Charsets.UTF_8)

    /**
     * Each read gives a fresh stream from the start.
     */
    val stream: InputStream
        get() = ByteArrayInputStream(byteArray)
}

/** A failed request: the transport failed, the status was an error, or the answer did not parse. */
open class HttpException(val code: Int, message: String?, cause: Throwable? = null) : Exception(message, cause) {
    var response: HttpResponse? = null
}

class HttpResponseException(code: Int, message: String?) : HttpException(code, message)

class HttpParseException(code: Int, message: String?, cause: Throwable? = null) : HttpException(code, message, cause)

/** Keeps the response the exception came from. */
fun <T : HttpException> T.bindResponse(response: HttpResponse?): T = apply { this.response = response }
