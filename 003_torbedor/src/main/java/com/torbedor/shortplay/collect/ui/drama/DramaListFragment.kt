/*
 * A base list screen for the two drama lists. A subclass supplies rows through load(), and
 * reload() replaces the whole list with a fresh load and shows or hides the empty view. The list
 * reloads on every resume. It also reloads whenever the shelf gains or loses an item, by listening
 * on CollectProviderImpl from view creation until the view is destroyed. Each row holder is given
 * the collect-mode flag and this fragment.
 */
package com.torbedor.shortplay.collect.ui.drama

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.base.FragmentBase
import com.torbedor.base.listener.OnShelfItemDeleteListener
import com.torbedor.base.listener.OnShelfItemInsertListener
import com.torbedor.eva.collect.impl.CollectProviderImpl
import com.torbedor.shortplay.collect.impl.R
import com.torbedor.shortplay.collect.ui.adapter.PlayHistoryViewHolder
import com.torbedor.shortplay.collect.ui.model.PlayHistoryItem
import com.torbedor.utils.HandlerUtil

/** A list of dramas in PlayHistoryViewHolder rows, loaded on resume and again when the shelf changes. */
abstract class DramaListFragment(private val isCollectMode: Boolean) : FragmentBase() {

    /**
     * Kept across view recreation but always refilled by reload(), which clears it first.
     */
    private val items = mutableListOf<PlayHistoryItem>()
    private var list: RecyclerView? = null
    private var empty: View? = null
    // The shelf may change on a worker thread (IMainProvider.insertBook): the list is redrawn on the UI thread.
    private val onInsert = OnShelfItemInsertListener { HandlerUtil.runOnUiThread { reload() } }
    /**
     * The same listener objects are added and removed, so removal in onDestroyView matches the
     * registration exactly.
     */
    private val onDelete = OnShelfItemDeleteListener { HandlerUtil.runOnUiThread { reload() } }

    /**
     * Runs on the UI thread, because reload() is only reached from onResume or through
     * runOnUiThread.
     */
    abstract fun load(): List<PlayHistoryItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.collect_fragment_drama_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        empty = view.findViewById(R.id.tv_empty)
        list = view.findViewById<RecyclerView>(R.id.rv_drama_list).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter reads items by reference, so after reload() changes the contents only a
            // notify call is needed.
            adapter = object : RecyclerView.Adapter<PlayHistoryViewHolder>() {
                override fun getItemCount() = items.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PlayHistoryViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.collect_item_play_history, parent, false),
                    isCollectMode, this@DramaListFragment)
                override fun onBindViewHolder(holder: PlayHistoryViewHolder, position: Int) = holder.setData(items[position])
            }
        }
        // Registered per view and removed in onDestroyView, so shelf changes while no view exists
        // are not heard here.
        CollectProviderImpl.addOnShelfInsertListener(onInsert)
        CollectProviderImpl.addOnShelfDeleteListener(onDelete)
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    override fun onDestroyView() {
        CollectProviderImpl.removeOnShelfInsertListener(onInsert)
        CollectProviderImpl.removeOnShelfDeleteListener(onDelete)
        list = null
        super.onDestroyView()
    }

    private fun reload() {
        // Returns early when there is no view, which also covers a listener callback that was
        // posted to the UI thread after the view was destroyed.
        val list = list ?: return
        items.clear()
        items += load()
        // A whole-list refresh, since a new load may reorder rows as well as add or drop them.
        list.adapter?.notifyDataSetChanged()
        empty?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }
}
