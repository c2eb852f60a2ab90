/*
 * Pre-fills the collection shelf through the collect provider, and does nothing when that provider
 * is absent.
 */
package com.torbedor.eva.main.impl.data

import com.torbedor.base.bean.CollectionDramaItem
import com.torbedor.base.router.ICollectProvider

/** Dramas put on the shelf ahead of the user's own choice (IMainProvider.insertBook). */
object PreDataManager {

    /** Puts the drama [id] on the shelf unless it is there already. */
    fun insertPreBook(id: String) {
        val collect = ICollectProvider.insOrNull() ?: return
        // The inShelf check keeps an existing entry's details from being replaced by a bare item
        // holding only the id.
        if (!collect.inShelf(id)) {
            collect.upsertCollectToShelf(CollectionDramaItem().apply { collectionId = id })
        }
    }
}
