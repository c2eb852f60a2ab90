/*
 * getOrCreate locks the map, so concurrent callers with one key get a single created value.
 */
package com.cy.library.util

object CYUtil {
    /** The value under key, made by creator and stored the first time it is asked for. */
    fun <K, V> MutableMap<K, V>.getOrCreate(key: K, creator: () -> V): V =
        synchronized(this) { getOrPut(key, creator) }
}
