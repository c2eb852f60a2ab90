/*
 * Device ids for reports; the Shumei id is always absent.
 */
package com.torbedor.app.did.provider

import com.torbedor.app.device.api.device

/** The device id sent with reports: the Android id. */
object DeviceIdProvider {
    /**
     * An empty Android id counts as none, so callers get either a non-empty id or null.
     */
    fun getIdOrNull(): String? = device().getAndroidId(false)?.takeIf { it.isNotEmpty() }
}

/** The Shumei device fingerprint. Its SDK is not in this build, so there is no id. */
object ShumeiIdProvider {
    fun getIdOrNull(): String? = null
}
