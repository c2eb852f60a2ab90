package com.torbedor.base.bean

/**
 * Page of media entries; a null or empty media_list yields no items.
 */
data class Medias(
    val user_name: String = "",
    val media_list: ArrayList<Media>? = null,
    val page: PageInfo? = null
)
