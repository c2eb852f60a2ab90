package com.torbedor.shortplay.collect.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.torbedor.router.api.Router
import com.torbedor.shortplay.collect.ui.drama.PlayCollectDramaTabFragment
import com.torbedor.utils.LOG

class FragmentAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    /**
     * Each page is built anew whenever the pager asks for it, so a removed or restored page never
     * gets an instance handed out before. Index 0 is the collect tab and index 1 is the routed
     * fragment.
     */
    val fragments = arrayListOf<() -> Fragment>(
        { PlayCollectDramaTabFragment() },
        { Router.getInstance()
            .getFragment("/plugin/pluginwebdiff_feed_sukan2_eva/player/playfragmentpage") ?: Fragment() }

    )

    override fun getItemCount(): Int {
        // This fixed count has to match the size of fragments.
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        LOG.D("onViewCreated", "position$position")
        return fragments[position]()
    }

}
