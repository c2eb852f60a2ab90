/*
 * Tests the app's HTTP layer against the in-process stub backend returned by AppBackend.shared(),
 * with three routes added when the test instance is built. /t/echo returns the query, method and
 * body it received; /t/headers returns the X-SIG-Sign header; /t/fail throws a backend failure
 * with code 1001. The tests check the host and the common query params, the signing headers, and
 * how not-found, backend failures, unparsable bodies and refused connections map to
 * HttpResponseException, HttpParseException and HttpException. The last test checks that the
 * backend accepts a signature only over the exact body it received.
 */
package com.torbedor.app.net.api

import com.torbedor.app.net.convertMapToParams
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.AppBackend

@RunWith(RobolectricTestRunner::class)
class HttpTest {
    private val backend = AppBackend.shared().apply {
        route("/t/echo") { r -> JSONObject().put("query", JSONObject(r.query as Map<*, *>)).put("method", r.method).put("body", r.body) }
        // A missing header becomes an empty string, which the second test would see as unsigned.
        route("/t/headers") { r -> JSONObject().put("sign", r.headers["X-SIG-Sign"]?.firstOrNull() ?: "") }
        route("/t/fail") { throw AppBackend.Failure(1001, "refused") }
    }

    @Test
    fun fetchGoesToTheBackendHostWithTheCommonParams() = runBlocking {
        // The WELFARE host path must equal the stub's base, so every request here reaches the
        // stub.
        assertEquals(backend.base(), http().getHostPath(IHttp.Host.WELFARE))
        val response = httpFetcher().fetch {
            url = http().getHostPath() + "/t/echo"
            params = mutableMapOf("a" to "1")
            method = Method.POST
            setPostBody(mapOf("x" to 2))
        }
        // GenericResult turns the raw body into the route's result; getOrThrow throws on a backend
        // failure or an unparsable body, as the third test shows.
        val echo = JSONObject(GenericResult(response.body.string, String::class.java).getOrThrow()!!)
        assertEquals("POST", echo.getString("method"))
        assertEquals(2, echo.getJSONObject("body").getInt("x"))
        val query = echo.getJSONObject("query")
        assertEquals("1", query.getString("a"))
        // pc and p2 were never set on this request: they are common params the fetcher adds to the
        // query, with p2 taken from getUrlParam.
        assertEquals("10", query.getString("pc"))
        assertEquals(http().getUrlParam("p2"), query.getString("p2"))
    }

    @Test
    fun requestsCarryTheMainProvidersSignHeadersAndPassTheCheck() = runBlocking {
        val answer = httpGeneric<Map<String, String>>(http().getHostPath() + "/t/headers") { params = mutableMapOf("b" to "2") }
        assertTrue(answer.getOrThrow()!!["sign"]!!.isNotEmpty())
    }

    @Test
    fun failuresComeBackAsHttpExceptions() = runBlocking {
        // An unrouted path throws from the call itself with code 404 and keeps the response on the
        // exception.
        val missing = assertThrows(HttpResponseException::class.java) {
            runBlocking { httpGeneric<String>(backend.base() + "/t/none") }
        }
        assertEquals(404, missing.code)
        assertNotNull(missing.response)

        // A backend failure is not thrown by httpGeneric. It comes back inside the result:
        // getOrNull returns null, and getOrThrow throws with the backend's own code.
        val refused = httpGeneric<Map<String, String>>(backend.base() + "/t/fail")
        assertNull(refused.getOrNull())
        assertEquals(1001, assertThrows(HttpResponseException::class.java) { refused.getOrThrow() }.code)
        assertThrows(HttpParseException::class.java) { GenericResult("<html>", String::class.java).getOrThrow() }

        // Binding port 0 and closing the socket at once yields a free local port, so the
        // connection is refused and the error code is -1.
        val port = ServerSocket(0).use { it.localPort }
        val down = assertThrows(HttpException::class.java) {
            runBlocking { httpFetcher().fetch { url = "http://127.0.0.1:$port/x" } }
        }
        assertEquals(-1, down.code)
    }

    @Test
    fun signedRequestsPassTheBackendsCheckAndAlteredOnesDoNot() {
        // Signs the given body, the query, the path and the timestamp joined by &, but always
        // sends the body {"x":1}. So the backend answers 200 only when the signed body matches the
        // sent one.
        fun send(signedBody: String): Int {
            val query = mapOf("a" to "1")
            val timestamp = System.currentTimeMillis().toString()
            val raw = signedBody + "&" + convertMapToParams(query) + "&/t/echo&" + timestamp
            // sign returns sign, ver and sec, which go out as X-SIG headers together with the same
            // timestamp that was signed.
            val signed = http().sign(HttpSignOptions("RSA-SHA256", raw, timestamp))
            val connection = URL(backend.base() + "/t/echo?a=1").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("X-SIG-Timestamp", timestamp)
            connection.setRequestProperty("X-SIG-Sign", signed.sign)
            connection.setRequestProperty("X-SIG-Ver", signed.ver)
            connection.setRequestProperty("X-SIG-Sec", signed.sec)
            connection.outputStream.use { it.write("""{"x":1}""".toByteArray()) }
            return connection.responseCode.also { connection.disconnect() }
        }
        assertEquals(200, send("""{"x":1}"""))
        assertEquals(401, send("""{"x":2}"""))
    }
}
