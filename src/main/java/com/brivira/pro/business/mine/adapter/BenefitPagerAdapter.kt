/*
 * Serves a fixed list of fragments to a ViewPager by position, keeping only the current page
 * resumed.
 */
package com.brivira.pro.business.mine.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class BenefitPagerAdapter(fragmentManager: FragmentManager, private val fragments: List<Fragment>) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // The pager asks only for positions below getCount, so this index always falls within the
        // list, and the same instances are returned each time.
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    // Forces pages to be recreated whenever the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
