/*
 * Three single-method listeners for shelf changes. As fun interfaces they can be passed as
 * lambdas. Insert receives the whole entry, while delete and update receive only the collection
 * id.
 */
package com.torbedor.base.listener

import com.torbedor.base.bean.CollectionDramaItem

/** Told when a drama is put on the shelf (or its entry replaced). */
fun interface OnShelfItemInsertListener {
    fun onShelfItemInsert(item: CollectionDramaItem)
}

/** Told when a drama is taken off the shelf. */
fun interface OnShelfItemDeleteListener {
    fun onShelfItemDelete(collectId: String)
}

/** Told when a shelf entry's fields are updated. */
fun interface OnShelfItemEventListener {
    fun onShelfItemUpdate(collectId: String)
}
