/*
 * Entry points for HTTP calls: http() looks the host helper up in the router, httpFetcher() gives
 * the fetcher, and httpGeneric joins a fetch, a status check and envelope parsing.
 */
package com.torbedor.app.net.api

import com.google.gson.reflect.TypeToken
import com.torbedor.router.api.Router

const val HTTP_PATH = "/main/net/http"

/** The host's HTTP helper, registered at [HTTP_PATH]. */
fun http(): IHttp = Router.getInstance().getProvider(HTTP_PATH) as IHttp

/** Runs requests built with [IHttpBuilder], with the common parameters and sign headers. */
interface IHttpFetcher {
    suspend fun fetch(builder: IHttpBuilder.() -> Unit): HttpResponse
}

fun httpFetcher(): IHttpFetcher = HttpFetcher

/** Fetches [url] and reads the answer's envelope as a [GenericResult] of [T], nested generics kept. */
suspend inline fun <reified T> httpGeneric(
    url: String,
    noinline builder: IHttpBuilder.() -> Unit = {}
): GenericResult<T> {
    val response = httpFetcher().fetch {
        setUrl(url)
        builder()
    }
    // Status 400 or more throws before any parsing, with the response attached.
    if (response.code >= 400) {
        throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
    }
    // The anonymous TypeToken keeps T's full generic type, such as List<Item>.
    return GenericResult(response.body.string, object : TypeToken<T>() {}.type)
}
