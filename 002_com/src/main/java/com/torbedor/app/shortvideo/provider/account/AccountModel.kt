/*
 * Holds a signed-in account's profile for Gson. Most JSON names reuse the preference key constants
 * from AccountProviderKt, so one string names a field both in JSON and in local storage.
 */
package com.torbedor.app.shortvideo.provider.account

import com.google.gson.annotations.SerializedName

/**
 * Every property except loginBy has a default, so callers must always pass loginBy. phone has no
 * preference key, and readLocalAccountModel leaves it empty.
 */
data class AccountModel(

    @SerializedName("accessToken")
    val accessToken: String = "",         // 用户Token

    @SerializedName(KEY_NAME)
    val name: String = "",                // 用户姓名

    @SerializedName(KEY_AVATAR)
    val avatar: String = "",              // 用户头像

    @SerializedName("phone")
    val phone: String = "",               // 手机号

    @SerializedName(KEY_SEX)
    val sex: Int = 0,                     // 性别

    @SerializedName(KEY_STATUS)
    val status: Int = 0,                  // 状态

    @SerializedName(KEY_USER_ID)
    val userId: String = "",              // 用户ID

    @SerializedName(KEY_ZYEID)
    val zyeId: String = "",

    @SerializedName(KEY_ZYSID)
    val zysId: String? = null,

    @SerializedName(KEY_RGT)
    val rgt: String = "",

    @SerializedName(KEY_CREATE_TIME)
    var createTime: Long = 0L,            // 创建时间

    val loginBy: Int                      // 登录方式
)
