/*
 * Binds one PlayHistoryItem to a history row and handles its taps. setData stores the item, loads
 * the cover, writes the name and progress text, then sets the button through updateCollect. Both
 * click handlers read itemData, so they do nothing until setData has run. Tapping the row goes to
 * playback. Tapping the button plays the item when it is already in the shelf; otherwise it
 * upserts a CollectionDramaItem built from the item's fields and shows a toast. Each tracked click
 * goes through fill first.
 */
package com.torbedor.shortplay.collect.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.FragmentBase
import com.torbedor.base.bean.CollectionDramaItem
import com.torbedor.eva.collect.impl.CollectProviderImpl
import com.torbedor.imageloader.ZYImageLoader
import com.torbedor.shortplay.collect.impl.R
import com.torbedor.shortplay.collect.ui.gotoPlay
import com.torbedor.shortplay.collect.ui.model.PlayHistoryItem
import com.torbedor.shortplay.collect.ui.view.ZYRoundImageView
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.Util
import com.torbedor.utils.extension.dpToPx

import org.json.JSONObject

class PlayHistoryViewHolder(val rootView: View, val isCollectMode: Boolean, val page: FragmentBase) : RecyclerView.ViewHolder(rootView) {

    var itemData: PlayHistoryItem? = null
    private var tvItemCollectNum: TextView? = null
    private var ivItemCover: ZYRoundImageView? = null
    private var tvItemName: TextView? = null
    private var tvItemProgress: TextView? = null

    private var viewTrack: IViewTrack = ViewTrack(rootView) { _, _, _ -> true }

    /**
     * Keys already in json are kept because putIfAbsent only adds missing ones. The same object is
     * sent as "__event_page_on_resume_force" before it is returned. As a result, each tracked
     * click sends that event first and the caller's click event second.
     */
    private fun fill(json: JSONObject, clickArea: String, data: PlayHistoryItem): JSONObject {
        json.putIfAbsent("position", "历史")
        json.putIfAbsent("click_area", clickArea)
        json.putIfAbsent("duanju_id", data.id)
        json.putIfAbsent("duanju_name", data.name)

        viewTrack.doTrackEvent("__event_page_on_resume_force", json)

        return json
    }

    init {
        initView()
        rootView.setOnClickListener {
            gotoPlay()
        }
        tvItemCollectNum?.setOnClickListener {
            itemData?.let {
                // The button's click_area depends on this choice: "play" when the item is in the
                // shelf and "collect" when it is not.
                if (it.inShelf) {
                    viewTrack.doTrackEvent("click_collect_content", fill(JSONObject(), "play", it))
                    gotoPlay()
                } else {
                    viewTrack.doTrackEvent("click_collect_content", fill(JSONObject(), "collect", it))
                    val collectionDramaItem = CollectionDramaItem()
                    collectionDramaItem.collectionId = it.id
                    collectionDramaItem.collectionName = it.name
                    collectionDramaItem.coverPath = it.cover
                    collectionDramaItem.updateState = it.status
                    collectionDramaItem.totalNum = it.totalChap
                    collectionDramaItem.updateWatchIndex = it.curChap
                    collectionDramaItem.currentWatchIndex = it.readChap
                    // The watch time is stamped with the time of the tap rather than copied from
                    // the item.
                    collectionDramaItem.lastWatchTime = System.currentTimeMillis()
                    CollectProviderImpl.upsertCollectToShelf(collectionDramaItem)
                    ToastUtil.centerShow(rootView.context.getString(R.string.toast_collect_ok))
                }
            }
        }
    }

    private fun gotoPlay() {
        // Returns at once when Util.inQuickClick(200) reports a repeated tap, so nothing is
        // tracked and nothing is opened.
        if (Util.inQuickClick(200)) return
        itemData?.let {
            // The play event is tracked only in collect mode; in history mode the row opens
            // playback without it.
            if (isCollectMode) {
                viewTrack.doTrackEvent("click_collect_content", fill(JSONObject(), "play", it))
            }
        }
        // An id that does not parse as an Int, or a null item, skips playback. This two-argument
        // call resolves to the imported gotoPlay, not this member. The chapter falls back to 1
        // when the expression is null.
        itemData?.id?.toIntOrNull()?.let {
            gotoPlay(it, itemData?.readChap ?: 1)
        }
    }

    private fun initView() {
        tvItemCollectNum = rootView.findViewById(R.id.tv_item_collect_num)
        ivItemCover = rootView.findViewById(R.id.iv_item_cover)
        tvItemName = rootView.findViewById(R.id.tv_item_name)
        tvItemProgress = rootView.findViewById(R.id.tv_item_progress)
    }

    @SuppressLint("SetTextI18n")
    fun setData(item: PlayHistoryItem) {
        itemData = item
        ZYImageLoader.loadImage(
            ivItemCover,
            item.cover,
            R.drawable.iv_cover_default2,
            R.drawable.iv_cover_default2,
            50.dpToPx().toInt(),
            75.dpToPx().toInt()
        )
        tvItemName?.text = item.name
        // A positive limitCount shows the updated count as limitCount minus one, so 10 shows 9.
        // Zero or a negative value shows totalChap instead.
        if (item.limitCount > 0) {
            tvItemProgress?.text = "观看至${item.readChap}集 更新至${item.limitCount-1}集"
        } else {
            tvItemProgress?.text = "观看至${item.readChap}集 全${item.totalChap}集"
        }
        updateCollect()
    }

    /**
     * Changes only the selected state and label. Nothing happens while itemData is null.
     */
    fun updateCollect() {
        itemData?.let {
            if (it.inShelf) {
                tvItemCollectNum?.isSelected = true
                tvItemCollectNum?.text = "立即观看"
            } else {
                tvItemCollectNum?.isSelected = false
                tvItemCollectNum?.text = "加入收藏"
            }
        }
    }
}
