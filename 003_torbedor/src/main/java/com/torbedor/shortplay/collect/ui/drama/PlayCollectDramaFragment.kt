/*
 * Fills the collect list from the shelf, turning each shelf item into a row marked as on the shelf
 * with limitCount 0; a null shelf result gives an empty list.
 */
package com.torbedor.shortplay.collect.ui.drama

import com.torbedor.eva.collect.impl.CollectProviderImpl
import com.torbedor.shortplay.collect.ui.model.PlayHistoryItem

/** The collected dramas (追剧), last watched first; a row plays from where watching stands. */
class PlayCollectDramaFragment : DramaListFragment(true) {
    override fun load(): List<PlayHistoryItem> = CollectProviderImpl.queryAllShelfCollectList().orEmpty().map {
        PlayHistoryItem(it.collectionId, it.collectionName, it.coverPath, it.updateState, it.totalNum,
            it.updateWatchIndex, it.currentWatchIndex, 0, true)
    }
}
