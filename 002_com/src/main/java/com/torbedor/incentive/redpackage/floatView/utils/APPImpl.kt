/*
 * Keeps an in-memory set of circle strings. init() must run first, since the lateinit set throws
 * on access before then, and calling init() again empties the set.
 */
package com.torbedor.incentive.redpackage.floatView.utils

/**
 * 金币圈相关
 * @property cacheGoldCircle Set<String>
 */
object APPImpl {
    private lateinit var cacheGoldCircle: MutableSet<String>
    fun init() {
        cacheGoldCircle = mutableSetOf()
    }

    fun hasCachedCircle(circle: String): Boolean {
        return cacheGoldCircle.contains(circle)
    }

    fun putCacheCircle(circle: String?) {
        circle?.let { cacheGoldCircle.add(it) }
    }
}
