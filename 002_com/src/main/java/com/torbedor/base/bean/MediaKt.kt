/*
 * Formats a collect count for display; a null receiver or a count of zero or less gives "0".
 */
@file:JvmName("MediaKt")

package com.torbedor.base.bean

/**
 * 获取收藏数量信息
 * @receiver 收藏数量字段
 * @return 收藏数量（如：51000 => 5.1万）
 */
fun SocializeInfo?.getCollectCount(): String {
    if (this == null) {
        return 0.toString()
    }
    if (collect_count > 0) {
        if (collect_count >= 10000) {
            // Integer division truncates before the float step: 12999 / 1000 = 12, then 12 / 10f
            // gives "1.2万".
            return "${collect_count / 1000 / 10f}万"
        } else {
            return collect_count.toString()
        }
    }
    return 0.toString()
}
