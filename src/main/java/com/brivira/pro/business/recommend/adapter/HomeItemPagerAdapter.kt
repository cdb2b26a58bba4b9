/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, resuming only
 * the current page.
 */
package com.brivira.pro.business.recommend.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.brivira.pro.business.recommend.HomeItemBaseFragment

class HomeItemPagerAdapter(fragmentManager: FragmentManager, private val fragments: List<HomeItemBaseFragment>) :
        FragmentStatePagerAdapter(
            fragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]!!
    }

    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getItemPosition(obj: Any): Int {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy all pages and
        // rebuild them from getItem.
        return POSITION_NONE; // 强制刷新
    }

}
