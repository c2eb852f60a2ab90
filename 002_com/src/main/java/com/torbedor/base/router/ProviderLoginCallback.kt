/*
 * One-method callback that receives the login outcome as JSON.
 */
package com.torbedor.base.router

import org.json.JSONObject

/** Told the login's result: the user's JSON, or null when it did not log in. */
interface ProviderLoginCallback {
    fun onLoginResult(result: JSONObject?)
}
