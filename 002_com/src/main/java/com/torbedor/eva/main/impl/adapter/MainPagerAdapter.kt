/*
 * Serves main-tab fragments, registered by position, to ViewPager2.
 */
package com.torbedor.eva.main.impl.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The main tabs' pages, by position. */
class MainPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val fragments = sortedMapOf<Int, Fragment>()

    fun addFragment(position: Int, fragment: Fragment) {
        fragments[position] = fragment
    }

    fun getFragment(position: Int): Fragment? = fragments[position]

    override fun getItemCount(): Int = fragments.size

    /**
     * getValue throws for a missing position, and the count is the map size, so positions must run
     * from 0 to n-1: pages at 0 and 2 give a count of 2, and position 1 throws.
     */
    override fun createFragment(position: Int): Fragment = fragments.getValue(position)
}
