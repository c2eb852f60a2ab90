/*
 * Hosts two inner tabs over a ViewPager2 and lets code outside the fragment switch between them by
 * name. The companion keeps a weak reference to the last fragment whose view was built.
 * toTabByName either moves that fragment's pager at once or, when there is no live pager, stores
 * the name so that the next onViewCreated opens on it. bindTabs ties the title views to a pager
 * and is shared with the drama tab.
 */
package com.torbedor.shortplay.collect.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.shortplay.collect.impl.R
import com.torbedor.shortplay.collect.ui.adapter.FragmentAdapter
import java.lang.ref.WeakReference

/** The main screen's home tab: the drama (theater) page and the player plugin's short-play page. */
class PlayCollectTabFragment : Fragment() {

    companion object {
        const val TAB_THEATER = "THEATER"
        const val TAB_SHORT_PLAY = "SHORT_PLAY"

        /** The inner tabs by FragmentAdapter's page index. */
        val TAB_NAMES = arrayOf(TAB_THEATER, TAB_SHORT_PLAY)

        /**
         * Weak, so a destroyed fragment is not kept alive; current() also treats a fragment whose
         * pager was cleared as absent.
         */
        private var showing: WeakReference<PlayCollectTabFragment>? = null
        /**
         * A pending name lasts only until the next view is created, and a later request replaces
         * an earlier one.
         */
        private var pendingTab: String? = null

        fun current(): PlayCollectTabFragment? = showing?.get()?.takeIf { it.pager != null }

        /** Switches the page shown now, or the one the next page starts on. */
        fun toTabByName(name: String) {
            val index = TAB_NAMES.indexOf(name)
            // Unknown names are ignored, so they never become pending either.
            if (index < 0) return
            val pager = current()?.pager
            if (pager == null) pendingTab = name else pager.setCurrentItem(index, false)
        }
    }

    private var pager: ViewPager2? = null

    /**
     * The pager's index maps straight into TAB_NAMES, so item 1 gives SHORT_PLAY; this is null
     * while no view exists.
     */
    val currentTabName: String?
        get() = pager?.let { TAB_NAMES[it.currentItem] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.collect_fragment_tabs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tabs = listOf<TextView>(view.findViewById(R.id.tv_tab_0), view.findViewById(R.id.tv_tab_1))
        tabs[0].setText(R.string.collect_tab_theater)
        tabs[1].setText(R.string.collect_tab_short_play)
        pager = view.findViewById<ViewPager2>(R.id.collect_view_pager).also { pager ->
            pager.adapter = FragmentAdapter(this)
            bindTabs(pager, tabs)
            // Applied after the adapter is set so the index refers to a real page, then cleared so
            // that it is used only once.
            pendingTab?.let { pager.setCurrentItem(TAB_NAMES.indexOf(it), false) }
            pendingTab = null
        }
        // Set last, so current() only ever sees a pager that already has its adapter and tab
        // bindings.
        showing = WeakReference(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that current() and currentTabName stop treating this fragment as showing once
        // its view is gone.
        pager = null
    }
}

/** Tab titles over a pager: a tap shows its page, the shown page's title is selected. */
internal fun bindTabs(pager: ViewPager2, tabs: List<TextView>) {
    // Tab i shows page i, so the title views must be listed in page order.
    tabs.forEachIndexed { i, tab -> tab.setOnClickListener { pager.setCurrentItem(i, false) } }
    pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Exactly one title is marked selected: the one whose index matches the selected page.
            tabs.forEachIndexed { i, tab -> tab.isSelected = i == position }
        }
    })
}
