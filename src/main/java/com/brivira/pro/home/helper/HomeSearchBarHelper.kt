/*
 * Shrinks the home header as the feed list scrolls. A scroll listener turns the list's vertical
 * offset into a smaller top margin and width for the search bar, a negative top margin for the
 * indicator, and a fading alpha for the banner. The banner auto-plays only while it is fully
 * opaque. resetLayout restores the unscrolled values. All views are looked up when the helper is
 * built, so the fragment's view must already exist.
 */
package com.brivira.pro.home.helper

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.brivira.pro.R
import com.brivira.pro.business.main.MainActivity
import com.brivira.pro.business.recommend.HomeMainFragment
import com.brivira.pro.business.recommend.view.ImageBannerView
import com.brivira.pro.business.recommend.view.indicator.SimplePagerIndicator
import com.brivira.pro.home.recycler.ParentRecyclerView

class HomeSearchBarHelper  constructor(mainFragment: HomeMainFragment) {
	private val searchBarLayout: RelativeLayout = mainFragment.requireView().findViewById(R.id.rl_home_to_search)
	private val logoView: ImageBannerView = mainFragment.requireView().findViewById(R.id.jd_relation_banner)
	private val indicator: SimplePagerIndicator = mainFragment.requireView().findViewById(R.id.home_indicator)
	private val balanceView: LinearLayout = mainFragment.requireView().findViewById(R.id.ll_balance)
	/**
	 * The narrowest the search bar may get. It is recomputed on every scroll event from the
	 * balance view's width, which is 0 until that view is laid out.
	 */
	private var minSearchWidth = 0
	/**
	 * These are the views' own layout params, cast once. They are changed in place and then
	 * assigned back, so the change triggers a new layout.
	 */
	private val indicatorParams by lazy { indicator.layoutParams as ViewGroup.MarginLayoutParams }
	private val searchParams by lazy { searchBarLayout.layoutParams as RelativeLayout.LayoutParams }

	companion object {
		private val MIN_TOP_MARGIN = SizeUtils.dp2px(4.5f)
		private val START_TOP_MARGIN = SizeUtils.dp2px(44f)
		private val FULL_SEARCH_WIDTH = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32f))
		private val BALANCE_SEARCH_WIDTH = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(41f))
		private val LOGO_MIN_MARGIN = SizeUtils.dp2px(-36f)
		private const val DEFAULT_ZERO = 0
	}


	/**
	 * This does not reset nowScrollY inside bindScroll. The next scroll event with a different
	 * offset recomputes every value anyway.
	 */
	fun resetLayout() {
		indicatorParams.topMargin = 0
		indicator.layoutParams = indicatorParams
		searchParams.topMargin = START_TOP_MARGIN
		searchParams.width = FULL_SEARCH_WIDTH
		searchBarLayout.layoutParams = searchParams
		logoView.alpha = 1.0f
		logoView.startAutoPlay()
	}


	fun bindScroll(activity: Activity?, recyclerView: ParentRecyclerView) {
		recyclerView.stickyHeight = DEFAULT_ZERO
		//列表滚动变量
		var nowScrollY = DEFAULT_ZERO
		recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				//滚动值
				val scrollY = recyclerView.computeVerticalScrollOffset()
				LogUtils.d("scroll scrollY = " + scrollY)
				//比对值是否变化
				if (nowScrollY == scrollY) {
					return
				}
				nowScrollY = scrollY
				//滚动中间值系数
				val scrollCoe = 0.22222f
				//移动margin：顶部安全区域44 - 滚动值 * 系数
				var searchTopMargin = START_TOP_MARGIN - ((scrollY * scrollCoe).toInt())
				var searchWidth = FULL_SEARCH_WIDTH - ((scrollY * scrollCoe).toInt() * 8)
				//最小间距4.5
				if (searchTopMargin < MIN_TOP_MARGIN) {
					searchTopMargin = MIN_TOP_MARGIN
				}

				minSearchWidth = BALANCE_SEARCH_WIDTH - balanceView.width
				if (searchWidth < minSearchWidth) {
					searchWidth = minSearchWidth
				}

				searchParams.topMargin = searchTopMargin
				searchParams.width = searchWidth
				searchBarLayout.layoutParams = searchParams
				var indicatorMargin = -((scrollY * scrollCoe).toInt())
				if (indicatorMargin < LOGO_MIN_MARGIN) {
					indicatorMargin = LOGO_MIN_MARGIN
				}
				indicatorParams.topMargin = indicatorMargin
				indicator.layoutParams = indicatorParams
				//Logo透明
				var alphaValue = (searchTopMargin.toFloat() / START_TOP_MARGIN)
				if (alphaValue < 0.15f) {
					alphaValue = 0.0f
				}
				logoView.alpha = alphaValue
				if (alphaValue == 1.0f) {
					logoView.startAutoPlay()
				} else {
					logoView.stopAutoPlay()
				}
			}

			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
				// The feed entrance is active only while the list is idle. Activities other than
				// MainActivity are ignored.
				if(activity is MainActivity){
					activity.setFeedEntranceActive(newState == RecyclerView.SCROLL_STATE_IDLE)
				}
			}
		})
	}
}
