/*
 * Declares the SharedPreferences keys for the stored account and rebuilds an AccountModel from
 * them. Several keys double as AccountModel JSON names.
 */
@file:JvmName("AccountProviderKt")

package com.torbedor.app.shortvideo.provider.account

import android.content.SharedPreferences

const val KEY_SESSION_ID = "session_id"
/**
 * The token is stored under "token", while its JSON name is "accessToken".
 */
const val KEY_TOKEN = "token"
const val KEY_NICK = "nick"
const val KEY_NAME = "name"
const val KEY_AVATAR = "avatar"
const val KEY_SEX = "sex"
const val KEY_USER_ID = "user_id"
const val KEY_ZYEID = "zyeid"
const val KEY_ZYSID = "zysid"
const val KEY_RGT = "rgt"
const val KEY_LOGIN_BY = "loginType"
const val KEY_STATUS = "status"
const val KEY_CREATE_TIME = "createTime"

/**
 * Only the presence of KEY_USER_ID decides whether an account exists. Any other missing key falls
 * back to an empty string or zero, so a partly written store still yields a model.
 */
internal fun SharedPreferences.readLocalAccountModel(): AccountModel? {
    return if (contains(KEY_USER_ID)) {
        val token = getString(KEY_TOKEN, null) ?: ""
        val name = getString(KEY_NAME, null) ?: ""
        val sex = getInt(KEY_SEX, 0)
        val status = getInt(KEY_STATUS, 0)
        val userId = getString(KEY_USER_ID, "") ?: ""
        val zyeid = getString(KEY_ZYEID, null) ?: ""
        // zysId is nullable in the model, but a missing value becomes an empty string here, not
        // null.
        val zysid = getString(KEY_ZYSID, null) ?: ""
        val rgt = getString(KEY_RGT, null) ?: ""
        val avatar = getString(KEY_AVATAR, null) ?: ""
        val loginBy = getInt(KEY_LOGIN_BY, 0)
        val createTime = getLong(KEY_CREATE_TIME, 0)

        AccountModel(accessToken = token,
            name = name, avatar = avatar, sex = sex, status = status, userId = userId,
            zyeId = zyeid, zysId = zysid, rgt = rgt, createTime = createTime, loginBy = loginBy)
    } else {
        null
    }
}
