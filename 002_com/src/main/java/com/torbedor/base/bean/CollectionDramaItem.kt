/*
 * Mutable shelf entry filled field by field. Its strings start as null and its counts, indexes and
 * time start at zero.
 */
package com.torbedor.base.bean

/** A drama on the shelf (追剧): its id, name, cover, update state, counts and where watching stands. */
class CollectionDramaItem {
    var collectionId: String? = null
    var collectionName: String? = null
    var coverPath: String? = null
    var updateState: Int = 0
    var totalNum: Int = 0
    var updateWatchIndex: Int = 0
    var currentWatchIndex: Int = 0
    var lastWatchTime: Long = 0L
}
