/*
 * Social status flags and counts. The converters treat status 2 as active, and the collect fields
 * are mutable.
 */
package com.torbedor.base.bean

data class SocializeInfo(
    val group_id: String="",
    val group_type: String = "",
    val follow_status: Int = 0,
    val like_status: Int = 0,
    var collect_status: Int = 0,
    val like_count: Int = 0,
    var collect_count: Int = 0
)
