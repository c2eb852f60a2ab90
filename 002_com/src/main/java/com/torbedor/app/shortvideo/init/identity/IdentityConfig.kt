/*
 * Two boolean flags in the identity_config store. Each reads false until its setter stores true,
 * and setters write through doCommit, so the flags last across launches.
 */
package com.torbedor.app.shortvideo.init.identity

import com.torbedor.mmkvstore.KVStorage

/** Which device ids the attribution report (TFReporter) has already sent; kept across launches. */
object IdentityConfig : KVStorage() {
    private const val KV_NAME = "identity_config"
    private const val KEY_OAID_UPLOADED = "key_oaid_uploaded"
    private const val KEY_IMEI_UPLOADED = "key_imei_uploaded"

    fun isOAIDUploaded(): Boolean = obtainSP(KV_NAME).getBoolean(KEY_OAID_UPLOADED, false)

    fun setOAIDUploaded(value: Boolean) = doCommit(obtainEditor(KV_NAME).putBoolean(KEY_OAID_UPLOADED, value))

    fun isIMEIUploaded(): Boolean = obtainSP(KV_NAME).getBoolean(KEY_IMEI_UPLOADED, false)

    fun setIMEIUploaded(value: Boolean) = doCommit(obtainEditor(KV_NAME).putBoolean(KEY_IMEI_UPLOADED, value))
}
