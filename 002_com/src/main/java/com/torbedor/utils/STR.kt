/*
 * Treats null, empty and the literal text "null" alike as empty.
 */
package com.torbedor.utils

object STR {
    /** Null, empty, or the text "null". */
    @JvmStatic
    fun isEmptyNull(s: String?): Boolean = s.isNullOrEmpty() || s == "null"
}
