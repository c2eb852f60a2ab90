/*
 * Lists the request kinds that NetworkRequest passes to its network dependency.
 */
package com.bytedance.ies.android.base.runtime.request

enum class HttpMethod {
    GET,
    POST,
    HEAD,
    DOWNLOAD
}
