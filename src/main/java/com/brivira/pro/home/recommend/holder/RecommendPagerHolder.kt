/*
 * Keeps a ViewPager of home tabs and a MultiplePagerIndicator in step, with page i showing
 * groups[i]. Page 0 is a fixed recommendation fragment, and bindGroups appends one
 * HomeItemFragment per group. Selecting a page from either control calls onPrepared on that page
 * and onCompleted on every other page, then moves the indicator and reports the tab.
 */
package com.brivira.pro.home.recommend.holder

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brivira.pro.R
import com.brivira.pro.business.recommend.HomeItemBaseFragment
import com.brivira.pro.business.recommend.HomeItemFragment
import com.brivira.pro.business.recommend.RecommendFragment
import com.brivira.pro.business.recommend.adapter.HomeItemPagerAdapter
import com.brivira.pro.business.recommend.model.TabGroupResponse
import com.brivira.pro.business.recommend.view.indicator.MultiplePagerIndicator
import com.brivira.pro.utils.analytics.QidianReporter

class RecommendPagerHolder(val fragment: Fragment, itemView: View) : RecyclerView.ViewHolder(itemView) {

	private val viewPager: ViewPager = itemView.findViewById(R.id.viewPager)
	private val indicator: MultiplePagerIndicator = itemView.findViewById(R.id.indicator)
	/**
	 * Index 0 of both lists is created in init and survives every bindGroups call. Later entries
	 * are replaced on each bind.
	 */
	private var fragments: MutableList<HomeItemBaseFragment> = mutableListOf()
	private var groups: MutableList<TabGroupResponse> = mutableListOf()
	private lateinit var pagerAdapter: HomeItemPagerAdapter

	init {
		fragments.add(RecommendFragment.newInstance(""))
		groups.add(TabGroupResponse("", "精选", "", "", "为你推荐", true))
		viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrolled(
				position: Int,
				positionOffset: Float,
				positionOffsetPixels: Int
			) {
			}

			override fun onPageSelected(position: Int) {
				for (i in fragments.indices) {
					if (i == position) {
						fragments[i].onPrepared()
					} else {
						fragments[i].onCompleted()
					}
				}
				indicator.setPageSelect(position)
				// For example, with three bound groups there are four pages. Selecting page 2
				// prepares fragments[2], completes pages 0, 1 and 3, and reports
				// groups[2].groupName.
				if (position < groups.size) {
					QidianReporter.reportPositionEvent(fragment.requireContext(), "RecommendFragment", "M7001|26823", groups[position].groupName, position, "")
				}
			}

			override fun onPageScrollStateChanged(state: Int) {

			}
		})
	}

	fun bindGroups(groups: List<TabGroupResponse>) {
		setupPager(groups)
		setupIndicator(groups)
	}

	private fun setupPager(groups: List<TabGroupResponse>) {
		// Trim back to the fixed first page before appending, so repeated binds do not pile up
		// fragments.
		fragments  = fragments.subList(0, 1).toMutableList()
		for (group in groups) {
			fragments.add(HomeItemFragment.newInstance(group.groupCode, group.groupName))
		}

		pagerAdapter = HomeItemPagerAdapter(fragment.childFragmentManager, fragments)
		// The offscreen limit equals the page count, so the pager keeps every page alive.
		viewPager.setOffscreenPageLimit(fragments.size)
		viewPager.setAdapter(pagerAdapter)
		viewPager.setCurrentItem(0)
	}

	private fun setupIndicator(groups: List<TabGroupResponse>) {
		this.groups = this.groups.subList(0, 1).toMutableList()
		this.groups.addAll(groups)
		indicator.bindData(this.groups, object :
			MultiplePagerIndicator.PageSelectListener {
			override fun onPageSelected(index: Int) {
				// A tab tap goes through the pager. The pager's page listener then updates the
				// indicator and reports the event.
				viewPager.setCurrentItem(index)
			}
		})
		indicator.setPageSelect(0)
	}


}
