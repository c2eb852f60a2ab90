/*
 * Reads the stored account afresh on every access. register creates a visitor account on the
 * backend keyed by the Android id, then writes each returned field into the account store.
 * register blocks its calling thread until the request, which runs on the IO dispatcher,
 * completes.
 */
package com.torbedor.app.shortvideo.provider.account

import com.google.gson.Gson
import com.torbedor.app.account.api.IAccount
import com.torbedor.app.device.api.device
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.app.shortvideo.init.URL
import com.torbedor.mmkvstore.KVStorage
import kotlinx.coroutines.runBlocking

/** The account stored on this device (KV store "account"), registered as a visitor with the backend. */
internal object Account : IAccount {
    const val KV_NAME = "account"

    /**
     * Not cached, so values written by register are seen on the next read.
     */
    private val model: AccountModel?
        get() = KVStorage.obtainSP(KV_NAME).readLocalAccountModel()

    override fun getName(): String = model?.name ?: ""

    /**
     * NONE when no account is stored.
     */
    override fun getStatus(): Int = model?.status ?: IAccount.AccountStatus.NONE

    override fun register() {
        val response = runBlocking {
            httpFetcher().fetch {
                url = URL.URL_PATH_GET_VISITOR
                method = Method.POST
                setPostBody(mapOf("device_id" to device().getAndroidId(true)))
            }
        }
        // An error status throws with the response attached, before any parsing; a non-zero
        // envelope code throws from getOrThrow.
        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
        }
        val body = GenericResult<String>(response.body.string, String::class.java).getOrThrow()
        // The body comes back as JSON text, because of the String type, and is mapped with Gson.
        val user = Gson().fromJson(body, AccountModel::class.java)
        KVStorage.obtainEditor(KV_NAME)
            .putString(KEY_USER_ID, user.userId)
            .putString(KEY_TOKEN, user.accessToken)
            .putString(KEY_NAME, user.name)
            .putString(KEY_AVATAR, user.avatar)
            .putInt(KEY_SEX, user.sex)
            .putInt(KEY_STATUS, user.status)
            .putString(KEY_ZYEID, user.zyeId)
            .putString(KEY_ZYSID, user.zysId)
            .putString(KEY_RGT, user.rgt)
            .putInt(KEY_LOGIN_BY, user.loginBy)
            .putLong(KEY_CREATE_TIME, user.createTime)
            .let(KVStorage::doCommit)
    }
}
