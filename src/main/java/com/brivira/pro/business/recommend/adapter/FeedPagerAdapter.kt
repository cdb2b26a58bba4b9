/*
 * Holds the ordered fragments a ViewPager pages through and gives each one a stable numeric id in
 * a parallel list, so a fragment is not reattached to the wrong slot after inserts, removals or
 * replacements. Every mutator changes both lists at the same index and then calls
 * notifyDataSetChanged. getItemPosition then maps surviving fragments to their new index and drops
 * the rest.
 */
package com.brivira.pro.business.recommend.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.brivira.pro.business.recommend.feed.SingleFeedBaseFragment

class FeedPagerAdapter : FragmentPagerAdapter {

    private val fragments = ArrayList<SingleFeedBaseFragment>()
    /**
     * This counter only grows, so ids stay unique even after setFragments clears the lists. For
     * example, two fragments get ids 0 and 1, and a later addFragment(0, f) makes itemIds [2, 0,
     * 1].
     */
    private var nextItemId = 0
    private val itemIds = mutableListOf<Int>()

    /**
     * Only the visible page is resumed; the other pages stay at most started.
     */
    constructor(fragmentManager: FragmentManager): super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {}

    constructor(fragmentManager: FragmentManager,fragmentList: List<SingleFeedBaseFragment>) : this(fragmentManager) {
        for (item in fragmentList) {
            fragments.add(item)
            itemIds.add(nextItemId++)
        }
    }

    /**
     * Returns the live list, not a copy, and itemIds stays aligned with it only when changes go
     * through the methods below.
     */
    fun getFragments(): ArrayList<SingleFeedBaseFragment> {
        return fragments
    }

    fun addFragment(index: Int, singleFeedBaseFragment: SingleFeedBaseFragment) {
        fragments.add(index, singleFeedBaseFragment)
        itemIds.add(index, nextItemId++)
        notifyDataSetChanged()
    }

    fun addFragment(singleFeedBaseFragment: SingleFeedBaseFragment) {
        fragments.add(singleFeedBaseFragment)
        itemIds.add(nextItemId++)
        notifyDataSetChanged()
    }

    fun removeFragment(index: Int) {
        fragments.removeAt(index)
        itemIds.removeAt(index)
        notifyDataSetChanged()
    }

    fun setFragments(fragmentList: List<SingleFeedBaseFragment>) {
        fragments.clear()
        itemIds.clear()

        val size = fragmentList.size
        for(i in 0 until size){
            fragments.add(fragmentList[i])
            itemIds.add(nextItemId++)
        }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItemPosition(`object`: Any): Int {
        if (`object` is Fragment) {
            return if (fragments.contains(`object`)) {
                fragments.indexOf(`object`)
            } else POSITION_NONE
        }
        return super.getItemPosition(`object`)
    }

    override fun getItemId(position: Int): Long {
        return itemIds[position].toLong()
    }

}
