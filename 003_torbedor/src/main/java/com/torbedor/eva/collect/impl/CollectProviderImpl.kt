/*
 * A singleton shelf provider. Every shelf query and write goes straight to CollectDBAdapter, and
 * each write that takes effect is then announced to the listeners registered for that kind of
 * change. Tab calls go to whichever PlayCollectTabFragment currently has a live view, and the
 * generic transact and queryFunction hooks answer nothing. The three listener lists are
 * process-wide state, so anything that registers must remove itself again, as DramaListFragment
 * does when its view is destroyed.
 */
package com.torbedor.eva.collect.impl

import android.content.ContentValues

import com.torbedor.base.bean.CollectionDramaItem
import com.torbedor.base.listener.OnShelfItemDeleteListener
import com.torbedor.base.listener.OnShelfItemEventListener
import com.torbedor.base.listener.OnShelfItemInsertListener
import com.torbedor.base.router.ICollectProvider
import com.torbedor.ev.collect.store.CollectDBAdapter
import com.torbedor.shortplay.collect.ui.PlayCollectTabFragment
import java.util.concurrent.CopyOnWriteArrayList

/** The collect plugin's shelf (追剧) over the collection store, its listeners and the home inner tabs. */
object CollectProviderImpl : ICollectProvider {

    /**
     * Copy-on-write lists let a listener add or remove itself while a notification loop runs,
     * because each loop walks a snapshot of the list.
     */
    private val insertListeners = CopyOnWriteArrayList<OnShelfItemInsertListener>()
    private val deleteListeners = CopyOnWriteArrayList<OnShelfItemDeleteListener>()
    private val eventListeners = CopyOnWriteArrayList<OnShelfItemEventListener>()

    override fun inShelf(collectId: String?): Boolean = CollectDBAdapter.inShelf(collectId)

    /**
     * Insert listeners hear of the item only when the store returns a non-negative row id; a
     * negative result notifies nobody and is still passed back to the caller.
     */
    override fun upsertCollectToShelf(item: CollectionDramaItem): Long =
        CollectDBAdapter.upsertShelf(item).also { if (it >= 0) insertListeners.forEach { l -> l.onShelfItemInsert(item) } }

    /**
     * Delete listeners fire only when at least one row was removed, so deleting an id that is not
     * on the shelf (count 0) stays silent.
     */
    override fun deleteCollectInShelf(collectId: String): Int =
        CollectDBAdapter.deleteShelf(collectId).also { if (it > 0) deleteListeners.forEach { l -> l.onShelfItemDelete(collectId) } }

    override fun queryShelfCollect(collectId: String): CollectionDramaItem? = CollectDBAdapter.queryShelf(collectId)

    override fun queryAllShelfCollect(): Collection<CollectionDramaItem>? = CollectDBAdapter.queryAllShelf()

    override fun queryAllShelfCollectList(): MutableList<CollectionDramaItem>? = CollectDBAdapter.queryAllShelf()

    /**
     * Only event listeners hear of updates, and only when a row was touched; insert and delete
     * listeners are not told.
     */
    override fun updateCollectInfoById(collectId: String, collectionInfo: ContentValues): Int =
        CollectDBAdapter.updateShelf(collectId, collectionInfo).also { if (it > 0) eventListeners.forEach { l -> l.onShelfItemUpdate(collectId) } }

    /**
     * addIfAbsent makes repeated registration harmless: a listener added twice is still called
     * once per change, and one remove takes it out.
     */
    override fun addOnShelfInsertListener(listener: OnShelfItemInsertListener) { insertListeners.addIfAbsent(listener) }

    override fun removeOnShelfInsertListener(listener: OnShelfItemInsertListener) { insertListeners.remove(listener) }

    override fun addOnShelfDeleteListener(listener: OnShelfItemDeleteListener) { deleteListeners.addIfAbsent(listener) }

    override fun removeOnShelfDeleteListener(listener: OnShelfItemDeleteListener) { deleteListeners.remove(listener) }

    override fun addOnShelfEventListener(listener: OnShelfItemEventListener) { eventListeners.addIfAbsent(listener) }

    override fun removeOnShelfEventListener(listener: OnShelfItemEventListener) { eventListeners.remove(listener) }

    /**
     * Null while no collect tab has a live pager, for example before its view is created or after
     * it is destroyed.
     */
    override val currentTabName: String?
        get() = PlayCollectTabFragment.current()?.currentTabName

    /**
     * With no live tab view, the companion keeps the name and applies it to the next view it
     * builds.
     */
    override fun toTabByName(name: String) {
        PlayCollectTabFragment.toTabByName(name)
    }

    /** The inner tabs let back fall through to the main screen. */
    override fun onBackPressed(): Boolean = false

    /**
     * No function keys are handled: every transact returns null, and queryFunction reports no
     * function as available.
     */
    override fun transact(functionKey: String?, vararg args: Any?): Any? = null

    override fun queryFunction(functionKey: String?): Boolean = false
}
