/*
 * Describes one video collection with author, counts, times and optional social stats. Every field
 * has a default, so an instance can be built without any arguments.
 */
package com.torbedor.base.bean

data class CollectionInfo(
    val collection_code : String = "",
    val collection_title : String = "",
    val video_order : Int = 0,
    val collection_type : Int = 0,
    val author_code : String = "",
    val video_count : Int = 0,
    val collection_desc : String = "",
    val collection_cover : String = "",
    val publish_time : String = "",
    val update_time : String = "",
    val create_time : String = "",
    val zy_record_numer : String = "",
    val cp_id : Int = 0,
    val socialize_info : SocializeInfo? = null,
)
