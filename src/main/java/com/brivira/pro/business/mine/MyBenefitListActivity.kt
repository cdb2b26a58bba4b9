/*
 * Shows the user's benefits as two swipeable fragment pages under a tab strip, where each tab
 * title is drawn from titles and each page from fragments. initData builds the pages, resets the
 * indicator, then builds the tab navigator and binds it to the ViewPager, so tabs and pages must
 * be in the same order. Tapping a tab moves the pager. Selecting a page moves the indicator and
 * calls onPrepared on the selected fragment and onCompleted on every other one.
 */
package com.brivira.pro.business.mine

import android.content.Context
import android.util.TypedValue
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.mine.adapter.BenefitPagerAdapter
import com.brivira.pro.business.mine.fragment.BenefitCardFragment
import com.brivira.pro.business.mine.fragment.BenefitItemBaseFragment
import com.brivira.pro.business.mine.fragment.SetMealBenefitFragment
import com.brivira.pro.business.mine.model.BenefitOrderResponse
import com.brivira.pro.business.mine.model.BenefitVirtualResponse
import com.brivira.pro.business.mine.presenter.BenefitContract
import com.brivira.pro.business.mine.presenter.BenefitPresenterImpl
import com.brivira.pro.business.recommend.view.ScaleTransitionPagerTitleView
import com.brivira.pro.utils.ThemeUtils
import kotlinx.android.synthetic.main.layout_my_benefit_list_activity.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class MyBenefitListActivity : BaseActivity(),BenefitContract.View2{
    /**
     * Index of the page last selected, updated by the page-change listener.
     */
    private var currentPage = 0
    private var pagerAdapter: BenefitPagerAdapter? = null
    /**
     * Lazy, so the navigator is built on first use in setupCommonNavigator, once the activity
     * exists as a Context.
     */
    private val commonNavigator by lazy {
        CommonNavigator(this)
    }

    /**
     * Tab count and labels come from here, and titles[i] must name fragments[i] as added in
     * setupFragments.
     */
    private var titles = arrayOf("权益卡", "套餐礼包")

    /**
     * Filled once by setupFragments. A fragment's index here is its pager position and its tab
     * index.
     */
    private var fragments: MutableList<BenefitItemBaseFragment> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.layout_my_benefit_list_activity
    }

    override fun createPresenter(): BaseContract.BasePresenter2<*> {
        return createBenefitPresenter()
    }

    override fun initViews() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        benefit_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                val count = fragments.size
                // Only one fragment is prepared at a time. With two pages, selecting position 1
                // calls fragments[0].onCompleted() and then fragments[1].onPrepared().
                for (index in 0 until count) {
                    if (index == position) { //当前滚动向index
                        currentPage = index
                        fragments[index].onPrepared()
                    } else {
                        fragments[index].onCompleted()
                    }

                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }

    override fun initData() {
        // Fragments and the adapter must exist before setupCommonNavigator binds the indicator to
        // the pager.
        setupFragments()
        resetIndicator()
        setupCommonNavigator()
    }

    override fun isNightMode(): Boolean {
        return true
    }

    /**
     * Only creates the presenter that createPresenter returns.
     */
    protected fun createBenefitPresenter(): BenefitPresenterImpl {
        return BenefitPresenterImpl()
    }

    override fun showError(e: Throwable?) {
        // The qualified super call picks BaseActivity's implementation of showError.
        super<BaseActivity>.showError(e)
    }

    private fun setupFragments(){
        fragments.add(BenefitCardFragment.newInstance("权益卡"))
        fragments.add(SetMealBenefitFragment.newInstance("套餐礼包"))
        pagerAdapter = BenefitPagerAdapter(supportFragmentManager, fragments)
        benefit_viewPager.adapter = pagerAdapter
    }

    private fun resetIndicator() {
        benefit_indicator.onPageSelected(0)
    }

    private fun setupCommonNavigator() {
        // Adjust mode spreads the tabs evenly across the indicator's width instead of letting them
        // scroll.
        commonNavigator.leftPadding = SizeUtils.dp2px(5f)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ScaleTransitionPagerTitleView(context!!)
                // Unselected titles use the level-2 theme text color and the selected title uses
                // level 1.
                colorTransitionPagerTitleView.normalColor =  ThemeUtils.getThemeColor(R.attr.attr_color_common_text_level2, context)
                colorTransitionPagerTitleView.selectedColor = ThemeUtils.getThemeColor(R.attr.attr_color_common_text_level1, context)
                colorTransitionPagerTitleView.text = titles[index]//tab上名称
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                // Scale factor for the title's smaller state. At 14sp text, 0.83 gives about
                // 11.6sp.
                colorTransitionPagerTitleView.minScale = 0.83f
                colorTransitionPagerTitleView.setOnClickListener {
                    // Only the pager is moved here. The indicator follows through the
                    // ViewPagerHelper binding.
                    benefit_viewPager.setCurrentItem(index)
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 26dp rather than the width
                // of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                indicator.setColors(resources.getColor(R.color.home_tab_indicator_line))
                indicator.lineHeight = SizeUtils.dp2px(4f).toFloat()
                indicator.lineWidth = SizeUtils.dp2px(26f).toFloat()
                indicator.roundRadius = SizeUtils.dp2px(2f).toFloat()
                indicator.xOffset = SizeUtils.dp2px(20f).toFloat()
                return indicator
            }
        }
        benefit_indicator.setNavigator(commonNavigator)
        // Forwards the pager's scroll and selection callbacks to the indicator, so swiping and
        // tapping keep the two in step.
        ViewPagerHelper.bind(benefit_indicator, benefit_viewPager)
    }

    override fun showBenefits(orderResponse: List<BenefitOrderResponse>) {

    }

    override fun showVirtualBenefits(virtualResponse: List<BenefitVirtualResponse>, position: Int) {
    }
}
