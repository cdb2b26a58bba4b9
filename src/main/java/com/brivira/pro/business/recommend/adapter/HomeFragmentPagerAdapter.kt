/*
 * Supplies a changeable list of home fragments to a ViewPager and resumes only the current one.
 * setFragments replaces the list and gives each fragment a stable numeric id. Kept fragments reuse
 * their old id and new ones get the next counter value. getItemId hands these ids to
 * FragmentPagerAdapter, and getItemPosition sends POSITION_NONE for fragments no longer in the
 * list, so notifyDataSetChanged drops them.
 */
package com.brivira.pro.business.recommend.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.brivira.pro.business.recommend.HomeMainBaseFragment

class HomeFragmentPagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(
            fragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {

    private val fragments: MutableList<HomeMainBaseFragment> = ArrayList()
    /**
     * Parallel to fragments: itemIds[i] is the id of fragments[i].
     */
    private val itemIds: MutableList<Int> = mutableListOf()
    /**
     * Only ever increases, so an id given out once is never handed to another fragment.
     */
    private var nextItemId: Int = 0

    /**
     * Fragments kept from the previous list keep their item ids; new fragments get fresh ids, so
     * fragments cached under old ids are not reused for other fragments.
     */
    fun setFragments(fragmentList: List<HomeMainBaseFragment>) {
        // Copies are taken before clearing so each incoming fragment's old id can still be looked
        // up.
        val oldFragments = ArrayList(fragments)
        val oldIds = ArrayList(itemIds)
        fragments.clear()
        itemIds.clear()
        val fragmentLen = fragmentList.size
        for (index in 0 until fragmentLen) {
            fragments.add(fragmentList[index])
            // Example: old [A, B] with ids [0, 1] and nextItemId 2. New [B, C] gives ids [1, 2],
            // and nextItemId becomes 3.
            val oldIndex = oldFragments.indexOf(fragmentList[index])
            itemIds.add(if (oldIndex >= 0) oldIds[oldIndex] else nextItemId++)
        }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]!!
    }

    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getItemPosition(obj: Any): Int {
        if (obj !is Fragment) {
            return super.getItemPosition(obj)
        }
        // The returned index is the fragment's new place in the list. Removed fragments get
        // POSITION_NONE and are destroyed.
        return if (fragments.contains(obj)) fragments.indexOf(obj) else POSITION_NONE
    }

    // 强制刷新 itemId
    override fun getItemId(position: Int): Long {
        return itemIds[position].toLong()
    }

}
