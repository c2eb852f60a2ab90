/*
 * Yields no advertising id: getOAID always returns null, so isOAIDValid of its result is false,
 * and getErrMsg gives the reason.
 */
package com.torbedor.app.identity.oaid

/**
 * The advertising id (OAID) from the device makers' MSA SDK, which is not in this build: there is
 * no OAID, and the error message says why.
 */
object OAIDHelper {

    fun getOAID(): String? = null

    /** A usable OAID is non-blank and not all zeros (what the SDK gives when ad tracking is off). */
    fun isOAIDValid(oaid: String?): Boolean =
        !oaid.isNullOrBlank() && oaid.any { it != '0' && it != '-' }

    fun getErrMsg(): String = "OAID SDK not available"
}
