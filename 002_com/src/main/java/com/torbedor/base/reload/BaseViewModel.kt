/*
 * Base ViewModel whose requests run in viewModelScope, so they are cancelled when the model is
 * cleared. getDate wraps the shared HTTP helper and turns a failure or an empty body into an
 * exception.
 */
package com.torbedor.base.reload

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.httpGeneric
import kotlinx.coroutines.launch

/** The reload view models' base: a request run in the model's scope, and the backend's GET/POST. */
open class BaseViewModel : ViewModel() {

    /** Runs [block]; its result goes to [success], a failure to [error], both on the main thread. */
    fun <T> launch(block: suspend () -> T, success: (T) -> Unit, error: (Throwable) -> Unit) {
        // block runs on the scope's main dispatcher, so any blocking work inside it must switch
        // threads itself.
        viewModelScope.launch {
            // runCatching also catches CancellationException, so error can receive it when the
            // scope is cleared.
            runCatching { block() }.onSuccess(success).onFailure(error)
        }
    }

    /** The answer's body at [url] as [T]; a failed request or an empty body throws. */
    suspend inline fun <reified T : Any> getDate(url: String, params: Map<String, String?>?, method: Method): T =
        httpGeneric<T>(url) {
            // Null values are dropped: mapOf("a" to "1", "b" to null) sends only a=1, and a null
            // map stays null.
            setParams(params?.mapNotNull { (k, v) -> v?.let { k to it } }?.toMap())
            setMethod(method)
        }.getOrThrow() ?: throw HttpParseException(-1, "empty body from $url")
}
