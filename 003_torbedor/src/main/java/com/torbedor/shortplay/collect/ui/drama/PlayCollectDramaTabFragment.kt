/*
 * Builds the drama tab's two inner pages inside the shared tabs layout and binds the title views
 * to them with bindTabs. The first title and page are the collected dramas, and the second are the
 * history.
 */
package com.torbedor.shortplay.collect.ui.drama

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.shortplay.collect.impl.R
import com.torbedor.shortplay.collect.ui.bindTabs

/** The drama tab: the collected dramas (追剧) and the play history. */
class PlayCollectDramaTabFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.collect_fragment_tabs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tabs = listOf<TextView>(view.findViewById(R.id.tv_tab_0), view.findViewById(R.id.tv_tab_1))
        tabs[0].setText(R.string.collect_tab_collect)
        tabs[1].setText(R.string.collect_tab_history)
        view.findViewById<ViewPager2>(R.id.collect_view_pager).also { pager ->
            pager.adapter = object : FragmentStateAdapter(this) {
                // Fixed at two to match the two title views; the position alone decides which
                // fragment a page gets.
                override fun getItemCount() = 2
                // FragmentStateAdapter asks for a fragment whenever it needs to build a page, so
                // each call must return a new instance rather than reuse one.
                override fun createFragment(position: Int): Fragment =
                    if (position == 0) PlayCollectDramaFragment() else PlayHistoryDramaFragment()
            }
            bindTabs(pager, tabs)
        }
    }
}
