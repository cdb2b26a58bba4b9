/*
 * Runs the home screen: a fixed first tab titled "推荐" followed by channel tabs from
 * RecommendPresenter, plus a collapsing header with a search bar, an image banner, a hot-word
 * banner and a balance row. initViews seeds the first tab and subscribes to EventBus.
 * initListeners starts the first load, and the presenter answers through the View2 callbacks,
 * which rebuild the pager and indicator, fill the banners and set the balance. tabFragments and
 * tabTitles are parallel lists whose index 0 is the tab added in initViews, and currentPosition
 * indexes both. Lifecycle callbacks start and stop banner autoplay, report visible time and reload
 * the balance when the login pin changes.
 */
package com.brivira.pro.business.recommend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.appbar.AppBarLayout
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.base.BaseFragment
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.mine.MySubsidyActivity
import com.brivira.pro.business.mine.event.LoginEvent
import com.brivira.pro.business.mine.model.SubsidyResponse
import com.brivira.pro.business.recommend.adapter.HomeItemPagerAdapter
import com.brivira.pro.business.recommend.callback.OnItemSelectedListener
import com.brivira.pro.business.recommend.event.HomeRefreshEvent
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.TabGroupResponse
import com.brivira.pro.business.recommend.model.TopActivityResponse
import com.brivira.pro.business.recommend.presenter.RecommendPresenter
import com.brivira.pro.business.recommend.presenter.TopActivityContract
import com.brivira.pro.business.recommend.view.ImageBannerView
import com.brivira.pro.business.recommend.view.ScaleTransitionPagerTitleView
import com.brivira.pro.business.recommend.view.TextBannerView
import com.brivira.pro.business.recommend.view.operation.HomeOperationView
import com.brivira.pro.business.search.SearchActivity
import com.brivira.pro.business.search.event.SearchDarkDataEvent
import com.brivira.pro.business.search.model.SearchWordsInfo
import com.brivira.pro.utils.DeviceUtils2
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.NumberFormatter
import com.brivira.pro.utils.ThemeUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implementing TopActivityContract.View2 is what lets the presenter call back into the show* and
 * onLoad* methods below.
 */
@Deprecated("旧版 v1.0.9")
class HomeFragment : BaseFragment(), TopActivityContract.View2 {

    /**
     * Every presenter call in this class casts presenter to RecommendPresenter, so whatever is
     * returned here must be a RecommendPresenter or a subclass of it.
     */
    override fun createPresenter(): BaseContract.BasePresenter2? {
        return createRecommendPresenter()
    }

    protected fun createRecommendPresenter(): RecommendPresenter {
        return RecommendPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_home_fragment
    }

    /**
     * Replaced by a new adapter whenever the pager's fragment list is rebuilt, and never reused
     * across tab sets.
     */
    private var pagerAdapter: HomeItemPagerAdapter? = null
    /**
     * Index of the selected page in both tabFragments and tabTitles. onPageSelected updates it,
     * and it is reset to 0 whenever the tabs are rebuilt.
     */
    private var currentPosition = 0
    /**
     * Created on first access from requireContext(), so that access must happen while the fragment
     * is attached. The same navigator is reconfigured by each setupMagicIndicator call.
     */
    private val commonNavigator by lazy { CommonNavigator(requireContext()) }
    /**
     * The last list passed to showRecommendList. isChannelListChanged compares the next list
     * against it to decide whether the pager must be rebuilt.
     */
    private var channelList: List<TabGroupResponse>? = null
    /**
     * Stays null until the first logged-in resume or unhide, so the first visit records the pin
     * without treating it as a change.
     */
    private var lastPin: String? = null
    private var pendingLoad: Boolean = false
    /**
     * Recomputed on every header offset change, because the width of the balance row can change
     * once the balance text is filled.
     */
    private var minSearchWidth = 0
    /**
     * A value of 0 means no visible interval is pending. onResume sets it and onPause consumes it.
     */
    private var resumeTimeMillis: Long = 0
    private var hotWords: ArrayList<SearchWordsInfo.WordsVOS>? = null
    private var darkWords: ArrayList<SearchWordsInfo.WordsVOS>? = null
    private var currentSearchAd: SearchWordsInfo.WordsVOS? = null
    /**
     * Index 0 is the recommend tab. Channel fragments follow in the order the server returned
     * them.
     */
    private var tabFragments: MutableList<HomeItemBaseFragment> = mutableListOf()
    private var tabTitles: MutableList<String> = mutableListOf()

    companion object {
        @JvmStatic
        fun newInstance(title: String): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }

        // These pixel sizes are computed once, when the companion is first initialised, using the
        // screen width at that moment. The expanded search width is the screen width minus 32dp
        // and the collapsed width is the screen width minus 41dp.
        private val smallPadding: Int = SizeUtils.dp2px(4.5f)
        private val titleBarHeight = SizeUtils.dp2px(44f)
        private val expandedSearchWidth: Int = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32f))
        private val collapsedSearchWidth: Int = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(41f))
    }

    /**
     * The EventBus registration made here is undone in onDestroyView, so the two calls must stay
     * paired.
     */
    override fun initViews(view: View) {
        EventBus.getDefault().register(this)
        showLoading()
        // Seeds the fixed first tab. Later rebuilds keep only this element through subList(0, 1).
        tabFragments.add(RecommendFragment.newInstance(""))
        tabTitles.add("推荐")
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).b(false)
        requireView().findViewById<ViewPager>(R.id.viewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // The selected page gets onPrepared and every other page gets onCompleted. For
                // example, with four pages, selecting 2 calls onCompleted on 0, 1 and 3.
                override fun onPageSelected(position: Int) {
                    for (index in tabFragments.indices) {
                        if (index == position) {
                            currentPosition = index
                            tabFragments[index].onPrepared()
                        } else {
                            tabFragments[index].onCompleted()
                        }
                    }
                    // The size check keeps the title lookup inside tabTitles before the analytics
                    // event is reported.
                    if (position < tabTitles.size) {
                        QidianReporter.reportPositionEvent(
                            context,
                            "RecommendFragment",
                            "M7001|26823",
                            tabTitles[position],
                            position,
                            ""
                        )
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })

        bindJdRelationBanner()
    }

    private fun bindJdRelationBanner() {
        // Passes theme attribute ids rather than plain drawable ids, so the banner receives values
        // that depend on the current theme.
        val list =
            arrayListOf(R.attr.attr_icon_home_jd_relation, R.attr.attr_icon_home_jd_goods)
        requireView().findViewById<ImageBannerView>(R.id.jd_relation_banner)
            .setData(list)
    }


    /**
     * The limit equals the channel count, and the pager holds one more page for the recommend tab.
     * Every page therefore stays within the limit of any selected page: with 3 channels there are
     * 4 pages and the limit is 3.
     */
    private fun setupViewPager(tabs: List<TabGroupResponse>) {
        requireView().findViewById<ViewPager>(R.id.viewPager).apply {
            offscreenPageLimit = tabs.size
            // Drops the previous channel fragments but keeps the recommend fragment. The result is
            // a new list, which is handed to a new adapter.
            tabFragments = tabFragments.subList(0, 1).toMutableList()
            for (tab in tabs) {
                tabFragments.add(HomeItemFragment.newInstance(tab.groupCode, tab.groupName))
            }
            pagerAdapter =
                HomeItemPagerAdapter(childFragmentManager, tabFragments)
            requireView().findViewById<ViewPager>(R.id.viewPager)
                .setAdapter(pagerAdapter)
        }
    }

    /**
     * Must run before setupMagicIndicator, because the navigator's adapter reads tabTitles for
     * both the count and the title text.
     */
    private fun setupIndicatorTitles(tabs: List<TabGroupResponse>) {
        tabTitles = tabTitles.subList(0, 1).toMutableList()
        for (tab in tabs) {
            tabTitles.add(tab.groupName)
        }
        requireView().findViewById<MagicIndicator>(R.id.indicator).apply {
            a(0)
        }
    }

    /**
     * Configures the shared navigator and attaches it to the indicator. The adapter reads
     * tabTitles live, so the count and titles always match the list as it stands when the
     * navigator lays out.
     */
    private fun setupMagicIndicator() {
        commonNavigator.setReselectWhenLayout(false)
        commonNavigator.setLeftPadding(SizeUtils.dp2px(5f))
        commonNavigator.setAdapter(object :
            net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2() {
            // The tab count comes straight from tabTitles, which must therefore be the same length
            // as tabFragments.
            override fun a(): Int {
                return tabTitles.size
            }

            // Builds one title view per index, with the level2 theme color when unselected and the
            // level1 color when selected, 18sp text and a minimum scale of 0.83.
            override fun a(
                context: Context,
                index: Int
            ): net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d {
                val scaleTransitionPagerTitleView =
                    ScaleTransitionPagerTitleView(context)
                scaleTransitionPagerTitleView.setNormalColor(
                    ThemeUtils.getThemeColor(
                        R.attr.attr_color_common_text_level2,
                        context
                    )
                )
                scaleTransitionPagerTitleView.setSelectedColor(
                    ThemeUtils.getThemeColor(
                        R.attr.attr_color_common_text_level1,
                        context
                    )
                )
                scaleTransitionPagerTitleView.text = tabTitles[index]
                scaleTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                scaleTransitionPagerTitleView.setMinScale(0.83f)
                scaleTransitionPagerTitleView.setOnClickListener(object :
                    View.OnClickListener {
                    // The captured index selects the matching pager page, which then fires
                    // onPageSelected.
                    override fun onClick(p0: View) {
                        requireView().findViewById<ViewPager>(R.id.viewPager)
                            .setCurrentItem(index)
                    }
                })
                return scaleTransitionPagerTitleView
            }

            // Builds the line indicator: 4dp high, 11dp wide, 2dp corner radius and a 20dp x
            // offset, colored from home_tab_indicator_line.
            override fun a(context: Context): net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = 2
                linePagerIndicator.setColors(resources.getColor(R.color.home_tab_indicator_line))
                linePagerIndicator.lineHeight = SizeUtils.dp2px(4f).toFloat()
                linePagerIndicator.lineWidth = SizeUtils.dp2px(11f).toFloat()
                linePagerIndicator.roundRadius = SizeUtils.dp2px(2f).toFloat()
                linePagerIndicator.xOffset = SizeUtils.dp2px(20f).toFloat()
                return linePagerIndicator
            }
        })
        requireView().findViewById<MagicIndicator>(R.id.indicator)
            .setNavigator(commonNavigator)

        net.lucode.hackware.magicindicator.e.a(
            requireView().findViewById<MagicIndicator>(R.id.indicator),
            requireView().findViewById<ViewPager>(R.id.viewPager)
        )
        commonNavigator.a(0)
    }

    /**
     * Wires the header clicks, pull-to-refresh and the header-collapse listener. The lookups use
     * requireView(), so this must run after the view exists.
     */
    override fun initData() {
        requireView().findViewById<RelativeLayout>(R.id.fl_title_bar)
            .setOnClickListener(object :
                ClickUtils.OnMultiClickListener(2) {
                override fun onBeforeTriggerClick(view: View, i: Int) {}
                override fun onTriggerClick(view: View) {
                    tabFragments[currentPosition].initContent()
                    requireView().findViewById<AppBarLayout>(R.id.appbar).setExpanded(true)
                }
            })

        // Both the app icon and the balance row open the subsidy screen for a logged-in user and
        // the phone-number login screen otherwise.
        requireView().findViewById<ImageView>(R.id.icon_app).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View) {
                if (LoginUtils.getLoginHelper().hasLogin()) {
                    startActivity(Intent(activity, MySubsidyActivity::class.java))
                } else {
                    startActivity(Intent(activity, JDPhoneNumLoginActivity::class.java))
                }
            }

        })
        requireView().findViewById<LinearLayout>(R.id.ll_balance).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View) {
                if (LoginUtils.getLoginHelper().hasLogin()) {
                    startActivity(Intent(activity, MySubsidyActivity::class.java))
                } else {
                    startActivity(Intent(activity, JDPhoneNumLoginActivity::class.java))
                }
            }

        })


        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .a(object : com.scwang.smart.refresh.layout.b.g {
                // A pull-to-refresh makes the same two presenter calls as the first load in
                // initListeners.
                override fun a_(refreshLayout: com.scwang.smart.refresh.layout.a.f) {
                    (presenter as RecommendPresenter).loadHomeData()
                    (presenter as RecommendPresenter).loadPageRange(1, 1)
                }
            })
        requireView().findViewById<RelativeLayout>(R.id.rl_home_to_search)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    // If either word list is missing or empty, search opens as type 0 with no
                    // extras.
                    if (null == darkWords || darkWords!!.isEmpty() || null == hotWords || hotWords!!.isEmpty()) {
                        startSearch(null, null, null, 0)
                    } else {
                        // Once both lists are filled, a click needs the banner's current item.
                        // While the banner has none, the click does nothing.
                        if (requireView().findViewById<TextBannerView>(R.id.hot_words_banner).currentSearchAd != null) {
                            currentSearchAd =
                                requireView().findViewById<TextBannerView>(R.id.hot_words_banner).currentSearchAd
                            startSearch(currentSearchAd, darkWords, hotWords, 1)
                        } else {
                            return
                        }
                    }
                }
            })
        // Captured by the listener so that repeated callbacks with the same offset skip the layout
        // work. It starts at 0, which matches a fully expanded header.
        var lastOffset = 0
        // This single params object is mutated and reapplied on each callback instead of being
        // read again.
        val layoutParams = requireView().findViewById<RelativeLayout>(R.id.rl_home_to_search)
            .layoutParams as ViewGroup.MarginLayoutParams
        requireView().findViewById<AppBarLayout>(R.id.appbar).a(object : AppBarLayout.b {
            override fun a(appBar: AppBarLayout, offset: Int) {
                if (lastOffset == offset) {
                    return
                } else {
                    lastOffset = offset
                }

                // Each pixel of collapse lowers the top margin by 0.2px and narrows the bar by
                // 1.2px. At 3x density titleBarHeight is 132px, so an offset of -200 gives mul 40,
                // a margin of 92px and a width of expandedSearchWidth minus 240px.
                val mul = (-offset * 0.2f)
                var marginHeight = titleBarHeight - mul
                var newWidth = expandedSearchWidth - mul * 6

                // Clamps the margin so the bar never rises closer than 4.5dp to the top.
                if (marginHeight < smallPadding) {
                    marginHeight = smallPadding.toFloat()
                }

                // The narrowest allowed width leaves room for the balance row beside the search
                // bar.
                minSearchWidth = collapsedSearchWidth - requireView().findViewById<LinearLayout>(R.id.ll_balance).width

                if (newWidth < minSearchWidth) {
                    newWidth = minSearchWidth.toFloat()
                }

                layoutParams.topMargin = marginHeight.toInt()
                layoutParams.width = newWidth.toInt()
                requireView().findViewById<RelativeLayout>(R.id.rl_home_to_search)
                    .setLayoutParams(layoutParams)
                //0~1
                var ratio = marginHeight / titleBarHeight
                if (ratio < 0) {
                    ratio = 0f
                }
                // The banner's alpha follows the margin ratio. Because the margin never falls
                // below smallPadding, the ratio bottoms out near 4.5/44, about 0.10, so the banner
                // fades but never fully disappears.
                requireView().findViewById<ImageBannerView>(R.id.jd_relation_banner)
                    .setAlpha(ratio)
                // Autoplay runs only when the ratio is exactly 1, which happens only at offset 0,
                // with the header fully expanded.
                if (ratio == 1f) {
                    requireView().findViewById<ImageBannerView>(R.id.jd_relation_banner)
                        .startAutoPlay()
                } else {
                    requireView().findViewById<ImageBannerView>(R.id.jd_relation_banner)
                        .stopAutoPlay()
                }
            }
        })
    }

    /**
     * Starts the first home load with the same presenter calls used by pull-to-refresh.
     */
    override fun initListeners() {
        pendingLoad = true
        (presenter as RecommendPresenter).loadHomeData()
        (presenter as RecommendPresenter).loadPageRange(1, 1)
    }

    /**
     * Both banners resume autoplay before the hidden check, so they restart even while the
     * fragment is hidden.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<ImageBannerView>(R.id.jd_relation_banner).startAutoPlay()
        requireView().findViewById<TextBannerView>(R.id.hot_words_banner).startAutoPlay()
        if (isHidden) {
            return
        }

        // A logged-in user's balance page is reloaded. h() on the refresh layout runs only when a
        // pin was already recorded and the current pin differs from it, meaning another account
        // has logged in.
        if (LoginUtils.getLoginHelper().hasLogin()) {
            (presenter as RecommendPresenter).loadPage(1)
            val loginHelper = LoginUtils.getLoginHelper()
            val curPin = loginHelper.pin
            if (curPin != lastPin && lastPin != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).h()
            }
            lastPin = LoginUtils.getLoginHelper().pin
        } else {
            // When logged out, the balance text is cleared so no earlier account's amount stays on
            // screen.
            requireView().findViewById<TextView>(R.id.tv_balance).text = ""
        }
        // The interval is timed only on paths that reach this line. A hidden resume returns
        // earlier and leaves the previous value in place.
        resumeTimeMillis = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()

        requireView().findViewById<ImageBannerView>(R.id.jd_relation_banner).stopAutoPlay()
        requireView().findViewById<TextBannerView>(R.id.hot_words_banner).stopAutoPlay()
        // Reports the visible time only when a start was recorded and some time has passed. The
        // reset stops a second pause from reporting the same interval twice.
        if (resumeTimeMillis > 0) {
            val duration = System.currentTimeMillis() - resumeTimeMillis
            if (duration > 0) {
                QidianReporter.reportStylePageView(activity, "RecommendFragment", duration)
                resumeTimeMillis = 0
            }
        }

    }

    /**
     * The current tab is told about every hide and show. The login check then repeats onResume's
     * logic, but leaves the banners and the resume time alone.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (currentPosition < tabFragments.size) {
            tabFragments[currentPosition].onPlayStateChanged(hidden)
        }
        if (hidden) {
            return
        }
        if (LoginUtils.getLoginHelper().hasLogin()) {
            (presenter as RecommendPresenter).loadPage(1)
            val loginHelper = LoginUtils.getLoginHelper()
            val curPin = loginHelper.pin
            if (curPin != lastPin && lastPin != null) { // login state changed
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).h()
            }
            lastPin = LoginUtils.getLoginHelper().pin
        } else {
            requireView().findViewById<TextView>(R.id.tv_balance).text = ""
        }
    }

    /**
     * An empty or null list reduces the pager to the recommend tab and hides the indicator. A
     * changed list rebuilds the titles, then the pager, then the navigator, in that order. An
     * unchanged list keeps the existing pages.
     */
    override fun showRecommendList(list: List<TabGroupResponse>?) { // 第一个tab“推荐”固定，返回的列表为其余分类
        hideLoading()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).c()
        requireView().findViewById<MagicIndicator>(R.id.indicator).visibility = View.VISIBLE
        if (list.isNullOrEmpty()) {
            requireView().findViewById<ViewPager>(R.id.viewPager).apply {
                offscreenPageLimit = 1
                tabFragments = tabFragments.subList(0, 1).toMutableList()
                tabTitles = tabTitles.subList(0, 1).toMutableList()
                pagerAdapter =
                    HomeItemPagerAdapter(
                        childFragmentManager,
                        tabFragments
                    )
                requireView().findViewById<ViewPager>(R.id.viewPager)
                    .setAdapter(pagerAdapter)
                setupMagicIndicator()
                currentPosition = 0
                requireView().findViewById<ViewPager>(R.id.viewPager)
                    .setCurrentItem(0)
                requireView().findViewById<MagicIndicator>(R.id.indicator).visibility =
                    View.GONE
            }
        } else if (isChannelListChanged(list)) {
            setupIndicatorTitles(list)
            setupViewPager(list)
            setupMagicIndicator()
            currentPosition = 0
            requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0)
        }
        // Stored on every path, including an empty list, so the next call's comparison starts from
        // this list.
        channelList = list
        // The current tab receives onError and then bindItemData on each call. Loading the SKU
        // recommendation needs a non-null device id, or the !! throws.
        tabFragments[currentPosition].onError()
        tabFragments[currentPosition].bindItemData(object : OnItemSelectedListener {
            override fun onItemSelected(position: Int) = Unit
        })
        (presenter as RecommendPresenter).loadSkuRecommend(DeviceUtils2.getDeviceId()!!, 10)
    }

    override fun showTopActivities(list: List<TopActivityResponse>?) {
        requireView().findViewById<HomeOperationView>(R.id.operationView)
            .bindOperations(this, list)
    }

    override fun showGoodsDetail(detail: GoodsDetail?) {
        if (detail != null) {
            val context = requireContext()
            SingleFeedContainerActivity.launch(context, detail, "home")
            QidianReporter.reportExhibitionPrice(
                context,
                "GoodsDetailActivity",
                "M7003|34578",
            )
        }
    }

    /**
     * takeAmount becomes null when it is missing or is not a numeric string, and that value goes
     * to formatMoney as it is.
     */
    override fun showMineInfo(response: SubsidyResponse) {
        requireView().findViewById<TextView>(R.id.tv_balance).text =
            NumberFormatter.formatMoney(response.takeAmount?.toDoubleOrNull())
    }

    /**
     * Compares only groupCode, position by position. Old [A, B] with new [A, C] changes at index
     * 1. Renaming a group while keeping its code counts as no change, so its old title stays.
     */
    private fun isChannelListChanged(newList: List<TabGroupResponse>): Boolean {
        val oldList = channelList
        if (oldList == null || oldList.isEmpty()) {
            return true
        } else {
            if (newList.size != oldList.size) {
                return true
            }
            var index = 0
            for (item in newList) {
                if (item.groupCode != oldList[index].groupCode) {
                    return true
                }
                index++
            }
        }
        return false
    }

    /**
     * Rebuilds a recommend-only pager with a hidden indicator only when no channel tabs exist. If
     * channels are already shown, a failed load keeps them on screen.
     */
    override fun onLoadError(e: Throwable?) {
        super.onLoadError(e)

        hideLoading()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).c()
        if (tabFragments.size == 1) {
            // 只有推荐分类，不用显示tab
            pagerAdapter =
                HomeItemPagerAdapter(childFragmentManager, tabFragments)
            requireView().findViewById<ViewPager>(R.id.viewPager).setAdapter(pagerAdapter)
            setupMagicIndicator()
            requireView().findViewById<MagicIndicator>(R.id.indicator).visibility = View.GONE
            requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0)
            tabFragments[currentPosition].onError()
        }
    }

    override fun onLoadComplete() {
        super.onLoadComplete()
        hideLoading()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).c()
    }

    /**
     * Reloads the current tab's content, expands the header, then calls m(150) on the refresh
     * layout.
     */
    fun scrollToTopAndRefresh() {
        (tabFragments[currentPosition] as HomeItemBaseFragment).initContent()
        requireView().findViewById<AppBarLayout>(R.id.appbar).setExpanded(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).m(150)
    }

    /**
     * Any HomeRefreshEvent posted on EventBus is delivered on the main thread. It expands the
     * header and calls h() on the refresh layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshHomePage(event: HomeRefreshEvent) {
        requireView().findViewById<AppBarLayout>(R.id.appbar).setExpanded(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).h()
    }

    /**
     * Unregisters before super so that no event handler runs after the view is torn down, since
     * every handler uses requireView().
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun showSearchWords(response: BaseResponse<SearchWordsInfo>?) {
        Log.i("==result==","====="+response)
        val code: Int? = response?.code
        val info: SearchWordsInfo? = response?.data
        // Only response code 10 fills the lists. Code 10 with null data leaves the views as they
        // were, and any other code shows the plain search text instead of the banner.
        if (null != code && code == 10) {
            if (null != info) {
                hotWords = info.darkWordsList
                darkWords = info.hotWordsList
                if (null != hotWords && !hotWords!!.isEmpty()) {
                    requireView().findViewById<TextBannerView>(R.id.hot_words_banner).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.et_search_name).visibility = View.GONE
                    requireView().findViewById<TextBannerView>(R.id.hot_words_banner).setData(hotWords!!)
                } else {
                    requireView().findViewById<TextBannerView>(R.id.hot_words_banner).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.et_search_name).visibility = View.VISIBLE
                }
            }
        } else {
            requireView().findViewById<TextBannerView>(R.id.hot_words_banner).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.et_search_name).visibility = View.VISIBLE
        }
    }

    /**
     * type is sent as SEARCH_TAG, and only type 1 adds the current word and both lists. Request
     * code 100 is used to start the activity, and the transition runs only while an activity is
     * attached.
     */
    private fun startSearch(
        currentSearchAd: SearchWordsInfo.WordsVOS?,
        darkWords: ArrayList<SearchWordsInfo.WordsVOS>?, hotWords: ArrayList<SearchWordsInfo.WordsVOS>?, type: Int
    ) {
        val intent = Intent(activity, SearchActivity::class.java)
        intent.putExtra("SEARCH_TAG", type)
        if (type == 1) {
            intent.putExtra("HOT_NAME", currentSearchAd?.searchWord)
            intent.putExtra("HOT_LIST", darkWords)
            intent.putExtra("DARK_LIST", hotWords)
        }
        startActivityForResult(intent, 100)
        activity?.overridePendingTransition(R.anim.set_up_in, 0)
    }

    /**
     * Replaces hotWords with the event's list and toggles the banner and plain text with the same
     * rule as showSearchWords. darkWords is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: SearchDarkDataEvent) {
        hotWords = event.darkList as ArrayList<SearchWordsInfo.WordsVOS>
        if (null != hotWords && hotWords!!.size > 0) {
            requireView().findViewById<TextBannerView>(R.id.hot_words_banner).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.et_search_name).visibility = View.GONE
            requireView().findViewById<TextBannerView>(R.id.hot_words_banner).setData(hotWords!!)
        } else {
            requireView().findViewById<TextBannerView>(R.id.hot_words_banner).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.et_search_name).visibility = View.VISIBLE
        }
    }

    // 登录成功且登录动作为4时，回到顶部并刷新首页
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        if (event.success && event.loginAction == 4) {
            scrollToTopAndRefresh()
        }
    }
}
