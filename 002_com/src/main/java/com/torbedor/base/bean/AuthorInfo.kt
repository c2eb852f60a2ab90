package com.torbedor.base.bean

/** A video's author as the server sends it. */
data class AuthorInfo(
    val author_code: String = "",
    val author_avatar: String = "",
    val author_name: String = "",
    val socialize_info: SocializeInfo? = null,
)
