/*
 * Runs one request over HttpURLConnection. fetch fills a Request from the builder block, then runs
 * execute on the IO dispatcher. execute merges the query parameters, and for GET the data map,
 * into the URL through the host helper, and writes any body as JSON. It adds sign headers computed
 * over the path, query and body, then returns the status, body bytes and headers. An IOException
 * becomes HttpException -1, while error statuses are returned and not thrown.
 */
package com.torbedor.app.net.api

import com.alibaba.fastjson.JSON
import com.torbedor.eva.main.api.IMainProvider
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends a request over HttpURLConnection: the query gets the common URL parameters, a POST body is
 * JSON, and the host's sign headers (IMainProvider.getSignHeaders) go with it.
 */
internal object HttpFetcher : IHttpFetcher {

    override suspend fun fetch(builder: IHttpBuilder.() -> Unit): HttpResponse {
        // The builder block runs in the caller's context, before the switch to IO.
        val request = Request().apply(builder)
        return withContext(Dispatchers.IO) { request.execute() }
    }

    private class Request : IHttpBuilder {
        private var target: String? = null
        private var query: Map<String, String>? = null
        private var verb: Method = Method.GET
        private var body: Map<String, *>? = null
        private var data: Map<String, *>? = null

        override fun getUrl(): String? = target
        override fun setUrl(url: String?) { target = url }
        override fun getParams(): Map<String, String>? = query
        override fun setParams(params: Map<String, String>?) { query = params }
        override fun getMethod(): Method = verb
        override fun setMethod(method: Method?) { verb = method ?: Method.GET }
        override fun setPostBody(body: Map<String, *>?) { this.body = body }
        override fun setData(data: Map<String, *>?) { this.data = data }

        fun execute(): HttpResponse {
            val queryParams = LinkedHashMap<String, String>()
            query?.let { queryParams.putAll(it) }
            // POST sends the body, or data when there is no body; other verbs send only the body.
            // Example: a GET with data sends no body, and its data goes into the query.
            val postData = if (verb == Method.POST) body ?: data else body
            if (verb == Method.GET) data?.forEach { (k, v) -> queryParams[k] = v.toString() }
            // A missing url throws HttpException -1 before any connection opens.
            val url = http().appendUrlParams(target ?: throw HttpException(-1, "no url"), queryParams)!!
            val postBody = postData?.let { JSON.toJSONString(it) }
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                connection.requestMethod = verb.name
                // Signing sees the same query map and JSON text that are sent; with no main
                // provider, no sign headers are added.
                IMainProvider.insOrNull()
                    ?.getSignHeaders(URL(url).path, queryParams, postBody, false)
                    ?.forEach { (k, v) -> connection.setRequestProperty(k, v) }
                if (postBody != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    connection.outputStream.use { it.write(postBody.toByteArray()) }
                }
                val code = connection.responseCode
                // errorStream may be null, and a missing stream yields an empty body.
                val bytes = (if (code >= 400) connection.errorStream else connection.inputStream)
                    ?.use { it.readBytes() } ?: ByteArray(0)
                // The null key of the status line is dropped, and repeated headers are joined with
                // commas.
                val headers = connection.headerFields.filterKeys { it != null }
                    .mapValues { it.value.joinToString(",") }
                connection.disconnect()
                return HttpResponse(code, ResponseBody(bytes), headers)
            } catch (e: IOException) {
                throw HttpException(-1, e.message, e)
            }
        }
    }
}
