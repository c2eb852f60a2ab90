/*
 * Builds history rows from CollectDBAdapter.historyVideos(true) and skips videos without
 * collection info. A row's cover falls back to the video's own cover, and the episode defaults to
 * 1. The shelf flag is looked up separately for each row.
 */
package com.torbedor.shortplay.collect.ui.drama

import com.torbedor.eva.collect.impl.CollectProviderImpl
import com.torbedor.ev.collect.store.CollectDBAdapter
import com.torbedor.shortplay.collect.ui.model.PlayHistoryItem

/** The play history: each watched drama once, at its last watched episode, newest first. */
class PlayHistoryDramaFragment : DramaListFragment(false) {
    override fun load(): List<PlayHistoryItem> = CollectDBAdapter.historyVideos(true).mapNotNull { video ->
        val info = video.collectionInfo ?: return@mapNotNull null
        PlayHistoryItem(info.playId, info.playName, info.cover.ifEmpty { video.cover }, 0, info.totalCount,
            info.totalCount, info.order ?: 1, 0, CollectProviderImpl.inShelf(info.playId))
    }
}
