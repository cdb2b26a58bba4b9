/*
 * Builds the home screen: a status-bar-padded header with a search entry, a wallet balance and
 * image and text banners, above a pager of channel pages with a tab indicator. initViews must run
 * first, since it registers for EventBus events, wires the pager listener and creates the adapter.
 * initData then asks the presenter for the app version and the channel list, and the presenter
 * answers through the show* callbacks. A successful channel list rebuilds the pages only when it
 * differs from the last one, then triggers search-word and wallet loads. The lifecycle and
 * hidden-state callbacks start and stop the banners, refresh the balance, and time how long the
 * page stays visible for analytics.
 */
package com.brivira.pro.business.recommend

import android.app.Activity
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jd.jr.autodata.storage.reportbean.EventReportInfo
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.base.BaseFragment
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.MySubsidyActivity
import com.brivira.pro.business.mine.event.LoginEvent
import com.brivira.pro.business.mine.model.SubsidyResponse
import com.brivira.pro.business.mine.model.UpdateInfo
import com.brivira.pro.business.recommend.adapter.HomeFragmentPagerAdapter
import com.brivira.pro.business.recommend.event.HomeRefreshEvent
import com.brivira.pro.business.recommend.model.HomeChannelResponse
import com.brivira.pro.business.recommend.model.SelectableItem
import com.brivira.pro.business.recommend.presenter.RecommendHomePresenter
import com.brivira.pro.business.recommend.presenter.RecommendInfoContract
import com.brivira.pro.business.recommend.view.ImageBannerView
import com.brivira.pro.business.recommend.view.NoScrollViewPager
import com.brivira.pro.business.recommend.view.TextBannerView
import com.brivira.pro.business.recommend.view.indicator.SimplePagerIndicator
import com.brivira.pro.business.search.SearchActivity
import com.brivira.pro.business.search.event.SearchDarkDataEvent
import com.brivira.pro.business.search.model.SearchWordsInfo
import com.brivira.pro.domain.CodeConstants
import com.brivira.pro.home.helper.HomeSearchBarHelper
import com.brivira.pro.utils.ActiveUrlUtils
import com.brivira.pro.utils.AbTestUtils
import com.brivira.pro.utils.DeviceUtils2
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.NumberFormatter
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.commonUI.EmptyHolderView
import com.brivira.pro.view.webview.WebActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.ConnectException
import java.net.UnknownHostException

/**
 * Hosts the home pager. Index 0 of fragments is always a HomeMainIndexItemFragment on every build
 * path, which the cast in showChanList and fragments[0].onError() rely on. Later indexes are
 * channel pages built from groupCode.
 */
class HomeMainFragment : BaseFragment<RecommendHomePresenter>(), RecommendInfoContract.RecommendInfoView {

    /**
     * Stays null until initViews runs. buildFragments and showHomeTabOnly hand it the current
     * fragments list.
     */
    private var pagerAdapter: HomeFragmentPagerAdapter? = null

    /**
     * fragments, tabTitles and indicatorTabs are parallel lists filled in the same channel order,
     * so a position in the indicator, in the pager and in this list all refer to the same channel.
     */
    private var fragments: MutableList<HomeMainBaseFragment> = ArrayList()
    private var tabTitles: MutableList<String> = ArrayList()
    private var indicatorTabs: MutableList<SelectableItem> = ArrayList()
    /**
     * Indexes fragments without a bounds check in onError, onComplete, refreshAll and the
     * title-bar tap, so it must be reset to 0 whenever fragments is rebuilt.
     */
    private var currentPosition = 0//当前frag下标
    /**
     * Login pin seen at the last resume or unhide while logged in. It stays null until the first
     * logged-in check, so that first check only records the pin and does not reload channels.
     */
    private var currentPin: String? = null
    /**
     * Start of the current visible span in milliseconds. 0 means no span is being timed; the pause
     * and hide paths reset it to 0 after reporting so the same span is not sent twice.
     */
    private var resumeTimeMillis: Long = 0
    private val syncScrollHelper: HomeSearchBarHelper by lazy {
        HomeSearchBarHelper(this)
    }

    /**
     * Last channel list applied by showChanList. isChannelsChanged compares against it to decide
     * whether the pages need rebuilding.
     */
    private var channels: List<HomeChannelResponse>? = null
    /**
     * Filled by showSearchWords and by the SearchDarkDataEvent handler. The search-bar click
     * forwards both lists only when both are non-empty.
     */
    private var hotWords: ArrayList<SearchWordsInfo.WordsVOS>? = null
    private var darkWords: ArrayList<SearchWordsInfo.WordsVOS>? = null
    /**
     * Banner entry captured at the moment the search bar is tapped, and passed to openSearch as
     * the prefilled word.
     */
    private var currentSearchAd: SearchWordsInfo.WordsVOS? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_home_main_fragment
    }

    override fun createPresenter(): RecommendHomePresenter {
        return newPresenter()
    }

    /**
     * Registering here is paired with the unregister in onDestroyView, so each created view
     * registers exactly once.
     */
    override fun initViews(view: View) {
        EventBus.getDefault().register(this)
        this.requireView().findViewById<android.widget.LinearLayout>(R.id.ll_root)
            .setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        // 配置ViewPager
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                // Every page is notified on each selection. The selected page gets onPrepared and
                // records its index; all others get onCompleted.
                override fun onPageSelected(position: Int) {
                    (0 until fragments.size).forEach { index ->
                        if (index == position) {
                            currentPosition = index
                            fragments[index].onPrepared()
                        } else {
                            fragments[index].onCompleted()
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        // 初始化所有分类信息
        fragments.add(
            HomeMainIndexItemFragment.newInstance(),
        )
        // The starting state is a single home page titled "首页", matching the home-only layout
        // until the channel list arrives.
        tabTitles.add("首页")
        pagerAdapter = HomeFragmentPagerAdapter(childFragmentManager)
        // Setup ViewPager
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = 1
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).adapter =
            pagerAdapter
    }

    /**
     * 构建Fragments
     */
    private fun buildFragments(subCategories: List<HomeChannelResponse>) {
        // Rebuilds pages from scratch. Index 0 is always the home page whatever its channel data
        // is; each later channel gets a page keyed by its groupCode. For example, channels [a, b,
        // c] give home, page(b.groupCode), page(c.groupCode).
        fragments.clear()

        subCategories.forEachIndexed { i, subChannel ->
            val fragment = if (i > 0) {
                HomeMainItemFragment.newInstance(
                    subChannel.groupCode,
                )
            } else {
                HomeMainIndexItemFragment.newInstance()
            }
            fragments.add(fragment)
        }
        // The limit equals the page count, so every channel page is kept alive rather than
        // recreated when the user swipes away.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit =
            fragments.size
        pagerAdapter?.setFragments(fragments)
        HomeMainIndexItemFragment.setSelectedTab(0)
    }

    /**
     * Titles come from channelName in the same order as buildFragments, keeping titles aligned
     * with pages.
     */
    private fun buildTabTitles(subCategories: List<HomeChannelResponse>) {
        tabTitles.clear()
        subCategories.forEach { subChannel ->
            tabTitles.add(subChannel.channelName)
        }
    }

    /**
     * Indicator items are rebuilt from tabTitles, so callers must refresh tabTitles first. All
     * items start unselected and setPageSelect(0) then marks the first one.
     */
    private fun setupIndicator() {
        indicatorTabs.clear()
        tabTitles.forEach { title ->
            indicatorTabs.add(SelectableItem(title, false))
        }
        requireView().findViewById<SimplePagerIndicator>(R.id.home_indicator)
            .setItems(indicatorTabs, object : SimplePagerIndicator.PageSelectedListener {
                override fun onPageSelected(position: Int) {
                    requireView().findViewById<NoScrollViewPager>(R.id.viewPager)
                        .setCurrentItem(position)
                    // The shared search-bar scroll sync is only bound to the home page's list, so
                    // its layout is reset when the user leaves for another channel.
                    if (position != 0) {
                        syncScrollHelper.resetLayout()
                    }
                    QidianReporter.reportPositionEvent(
                        getContext(), "RecommendFragment",
                        "M7001|34999", indicatorTabs[position].name, -1, ""
                    )
                }
            })
        // 第一个子分类
        requireView().findViewById<SimplePagerIndicator>(R.id.home_indicator).setPageSelect(0)
    }

    //无分类情况，只展示首页
    private fun showHomeTabOnly() {
        // Used when the server returns no channels. It leaves a single home page; the caller
        // resets currentPosition and hides the indicator.
        fragments.clear()
        tabTitles.clear()
        fragments.add(
            HomeMainIndexItemFragment.newInstance()
        )
        tabTitles.add("首页")
        setupIndicator()
        pagerAdapter?.setFragments(fragments)
    }

    /**
     * Double taps on the title bar reload the page currently shown, using currentPosition.
     */
    override fun initListeners() {
        requireView().findViewById<android.widget.RelativeLayout>(R.id.fl_title_bar)
            .setOnClickListener(object :
                ClickUtils.OnMultiClickListener(2) {
                override fun onTriggerClick(v: View?) {
                    fragments[currentPosition].loadData()
                }

                override fun onBeforeTriggerClick(v: View?, triggerCount: Int) {

                }
            })
        // The app icon and the balance area share one behavior: logged-in users see the subsidy
        // page, and the rest are sent to the phone-number login screen.
        requireView().findViewById<ImageView>(R.id.icon_app).setOnClickListener {
            //打开“我的资助”页
            if (LoginUtils.getLoginHelper().hasLogin()) {
                startActivity(android.content.Intent(activity, MySubsidyActivity::class.java))
            } else {
                startActivity(
                    android.content.Intent(
                        activity,
                        com.brivira.pro.business.login.JDPhoneNumLoginActivity::class.java
                    )
                )
            }
        }
        requireView().findViewById<android.widget.LinearLayout>(R.id.ll_balance)
            .setOnClickListener {
                //打开“我的资助”页
                if (LoginUtils.getLoginHelper().hasLogin()) {
                    startActivity(android.content.Intent(activity, MySubsidyActivity::class.java))
                } else {
                    startActivity(
                        android.content.Intent(
                            activity,
                            com.brivira.pro.business.login.JDPhoneNumLoginActivity::class.java
                        )
                    )
                }
            }
        requireView().findViewById<RelativeLayout>(R.id.rl_home_to_search).setOnClickListener {
            // Without both word lists the search opens plain with tag 0. With both lists, it opens
            // only if the banner has a current entry; if getCurrentSearchAd returns null the tap
            // does nothing.
            if (darkWords == null || darkWords!!.isEmpty() || hotWords == null || hotWords!!.isEmpty()) {
                openSearch(null, null, null, 0)
            } else {
                if (requireView().findViewById<TextBannerView>(R.id.hot_words_banner)
                        .getCurrentSearchAd() != null
                ) {
                    currentSearchAd =
                        requireView().findViewById<TextBannerView>(R.id.hot_words_banner)
                            .getCurrentSearchAd()
                    openSearch(currentSearchAd, darkWords, hotWords, 1)
                }
            }
        }
    }

    /**
     * Starts the two first requests. Results arrive in showAppVersion and showChanList.
     */
    override fun initData() {
        val presenter = presenter as RecommendHomePresenter
        val version = AppUtils.getAppVersionName()
        presenter.loadAppVersion(version, AppUtils.getAppVersionCode().toString())
        presenter.loadChanList()
    }

    protected fun newPresenter() = RecommendHomePresenter()

    /**
     * takeAmount is a string. A value that does not parse as a number reaches the formatter as
     * null.
     */
    override fun showWallet(response: SubsidyResponse) {
        requireView().findViewById<TextView>(R.id.tv_balance)
            .text =
            NumberFormatter.formatMoney(response.takeAmount?.toDoubleOrNull())
    }

    override fun showAppVersion(updateInfo: UpdateInfo?) {
        if (updateInfo != null) {
            showHomePageDraw(updateInfo.homePageDrawVO)
        }
    }

    /**
     * For this response the code 10, rather than CodeConstants, decides success. If the code is 10
     * but data is null, the banner and placeholder keep their current visibility.
     */
    override fun showSearchWords(searchWords: BaseResponse<SearchWordsInfo>?) {
        Log.i("==result==", "=====$searchWords")
        var searchWordsInfo = searchWords?.data
        var code = searchWords?.code
        if (code != null && code == 10) {
            //显示文字广告
            if (searchWordsInfo != null) {
                hotWords = searchWordsInfo.darkWordsList
                darkWords = searchWordsInfo.hotWordsList
                // A non-empty list shows the rotating banner and hides the static search hint.
                // Otherwise the hint is shown instead.
                if (hotWords != null && hotWords!!.isNotEmpty()) {
                    requireView().findViewById<TextBannerView>(R.id.hot_words_banner)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<TextView>(R.id.et_search_name)
                        .setVisibility(View.GONE)
                    requireView().findViewById<TextBannerView>(R.id.hot_words_banner)
                        .setData(hotWords)
                } else {
                    requireView().findViewById<TextBannerView>(R.id.hot_words_banner)
                        .setVisibility(View.GONE)
                    requireView().findViewById<TextView>(R.id.et_search_name)
                        .setVisibility(View.VISIBLE)
                }
            }
        } else {
            requireView().findViewById<TextBannerView>(R.id.hot_words_banner)
                .setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.et_search_name).setVisibility(View.VISIBLE)
        }
    }

    /**
     * The empty view is hidden first, so a retry that succeeds clears an earlier failure screen.
     */
    override fun showChanList(chanlist: BaseResponse<List<HomeChannelResponse>>?) {

        requireView().findViewById<EmptyHolderView>(R.id.emptyView).setVisibility(View.GONE)
        if (chanlist != null && CodeConstants.isSuccess(chanlist.code)) {
            requireView().findViewById<SimplePagerIndicator>(R.id.home_indicator)
                .setVisibility(View.VISIBLE)
            // 检查数据是否有变化
            if (chanlist.data.isNullOrEmpty()) {
                showHomeTabOnly()
                currentPosition = 0
                requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(0)
                requireView().findViewById<SimplePagerIndicator>(R.id.home_indicator)
                    .setVisibility(View.GONE)
            } else if (chanlist.data != null && isChannelsChanged(chanlist.data!!)) {
                buildTabTitles(chanlist.data!!)
                buildFragments(chanlist.data!!)
                setupIndicator()
                currentPosition = 0
                requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(0)
            }
            // Stored after the comparison, so the next response is compared against this one.
            channels = chanlist.data
            // The first page is always the home page, so this and the cast below do not depend on
            // which channel is selected.
            fragments[0].onError()
            (presenter as RecommendHomePresenter).loadSearchWords(
                DeviceUtils2.getDeviceId()!!,
                10
            )
            (presenter as RecommendHomePresenter).loadWallet(1)
            // Scroll binding waits one second after the response, giving the home page time to
            // create its list. If the list is still null nothing is bound.
            requireView().findViewById<SimplePagerIndicator>(R.id.home_indicator)
                .postDelayed({
                    val recyclerView =
                        (fragments[0] as HomeMainIndexItemFragment).getParentRecycler()
                    if (recyclerView != null) {
                        syncScrollHelper.bindScroll(activity as Activity?, recyclerView)
                    }
                }, 1000)
        } else {
            // Failure or a missing response shows a retry screen whose button requests the channel
            // list again.
            val view: EmptyHolderView? =
                this.view?.findViewById<EmptyHolderView>(R.id.emptyView)
            if (view != null) {
                view.visibility = View.VISIBLE
                view.setImage(R.mipmap.order_null_list)
                view.setText("加载失败")
                view.setButton("重试") {
                    if (presenter != null) {
                        (presenter as RecommendHomePresenter).loadChanList()
                    }
                }
            }
        }
    }

    /**
     * 检查频道列表是否有变化
     */
    private fun isChannelsChanged(newChannels: List<HomeChannelResponse>): Boolean {
        // Returns true when there is nothing to compare against, the sizes differ, or any position
        // differs in groupCode or channelName. For example, old [A, B] and new [A, C] return true;
        // old [A, B] and new [A, B] return false.
        val oldChannels = channels
        if (oldChannels == null || oldChannels.isEmpty()) return true
        if (newChannels.size != oldChannels.size) return true
        return newChannels.indices.any { newChannels[it].groupCode != oldChannels[it].groupCode || newChannels[it].channelName != oldChannels[it].channelName }
    }

    /**
     * The current page's onRetry is called on both error and completion. Only host-lookup and
     * connection failures get a network screen here; other errors get just the base handling.
     */
    override fun onError(throwable: Throwable?) {
        super.onError(throwable)
        fragments[currentPosition].onRetry()
        if (throwable is UnknownHostException || throwable is ConnectException) {
            // With only the home page loaded, the full-screen empty view is used with a refresh
            // button. With channels present, showNetworkError from the base class is used instead.
            if (fragments.size == 1) {
                val view: EmptyHolderView? =
                    this.view?.findViewById<EmptyHolderView>(R.id.emptyView)
                if (view != null) {
                    view.visibility = View.VISIBLE
                    view.setImage(R.mipmap.order_net_work_list)
                    view.setText("请检查网络")
                    view.setButton("刷新") {
                        if (presenter != null) {
                            (presenter as RecommendHomePresenter).loadChanList()
                        }
                    }
                }
            } else {
                showNetworkError()
            }
        }
    }

    override fun onComplete() {
        super.onComplete()
        fragments[currentPosition].onRetry()
    }

    /**
     * Tag 0 sends only SEARCH_TAG. Tag 1 also carries the tapped word and both lists.
     */
    private fun openSearch(
        currentSearchAd: SearchWordsInfo.WordsVOS?,
        darkWords: ArrayList<SearchWordsInfo.WordsVOS>?,
        hotWords: ArrayList<SearchWordsInfo.WordsVOS>?,
        searchTag: Int
    ) {
        val intent = android.content.Intent(getActivity(), SearchActivity::class.java)
        intent.putExtra(
            "SEARCH_TAG",
            searchTag
        )
        if (searchTag == 1) {
            intent.putExtra("HOT_NAME", currentSearchAd?.searchWord)
            intent.putExtra("HOT_LIST", darkWords)
            intent.putExtra("DARK_LIST", hotWords)
        }
        // Request code 100 identifies this launch if a result is returned to the fragment.
        startActivityForResult(intent, 100)
        // The search screen slides in with set_up_in, and 0 means the home screen gets no exit
        // animation.
        activity?.overridePendingTransition(
            com.brivira.pro.R.anim.set_up_in,
            0
        )
    }

    /**
     * The banner is refreshed the same way as in showSearchWords.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: SearchDarkDataEvent) {
        // Only the list carried by the event is replaced; darkWords keeps its previous value.
        this.hotWords = event.darkList
        if (hotWords != null && hotWords!!.size > 0) {
            requireView().findViewById<TextBannerView>(R.id.hot_words_banner)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.et_search_name).setVisibility(View.GONE)
            requireView().findViewById<TextBannerView>(R.id.hot_words_banner)
                .setData(this.hotWords)
        } else {
            requireView().findViewById<TextBannerView>(R.id.hot_words_banner)
                .setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.et_search_name).setVisibility(View.VISIBLE)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginEvent: LoginEvent) {
        // Only a successful login with loginAction 4 refreshes everything. Other login events are
        // ignored here.
        if (loginEvent.success && loginEvent.loginAction == 4) {
            this.refreshAll()
        }
    }

    /**
     * Any HomeRefreshEvent requests the channel list again. An unchanged list then leaves the
     * pages as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshHomePage(refreshEvent: HomeRefreshEvent) {
        if (presenter != null) {
            (presenter as RecommendHomePresenter).loadChanList()
        }
    }

    override fun onResume() {
        super.onResume()
        // Banner autoplay restarts before the hidden check, so it resumes even when the fragment
        // is hidden.
        requireView().findViewById<ImageBannerView>(R.id.jd_relation_banner).startAutoPlay()
        requireView().findViewById<TextBannerView>(R.id.hot_words_banner).startAutoPlay()
        if (isHidden) {
            return
        }
        // 更新余额
        if (LoginUtils.getLoginHelper().hasLogin()) {
            (presenter as RecommendHomePresenter).loadWallet(1)
            // The channel list is reloaded only when a pin was recorded earlier and differs from
            // the current one. For example, a stored pin "a" followed by a login as "b" triggers a
            // reload, while the first resume after a fresh install only records the pin.
            if ((LoginUtils.getLoginHelper()
                    .pin != currentPin) && currentPin != null && presenter != null
            ) {
                (presenter as RecommendHomePresenter).loadChanList()
            }
            currentPin = LoginUtils.getLoginHelper().pin
        } else {
            // Logging out clears the balance but keeps currentPin, so a later login as another
            // account still triggers a reload.
            requireView().findViewById<TextView>(R.id.tv_balance).text = ""
        }
        // Reached only while visible, so the timed span excludes time spent hidden.
        resumeTimeMillis = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<ImageBannerView>(R.id.jd_relation_banner).stopAutoPlay()
        requireView().findViewById<TextBannerView>(R.id.hot_words_banner).stopAutoPlay()
        // A span is reported only when it was started and has a positive length. The second event
        // additionally requires an enabled, non-default A/B test state.
        if (resumeTimeMillis > 0 && System.currentTimeMillis() - resumeTimeMillis > 0) {
            QidianReporter.reportStylePageView(
                activity as Activity?,
                "RecommendFragment",
                System.currentTimeMillis() - resumeTimeMillis
            )
            if (AbTestUtils.isTestEnabled() && !AbTestUtils.isDefaultStatus()) {
                val pin = LoginUtils.getLoginHelper().pin
                val informationQj = EventReportInfo(context, 6)
                informationQj.business_id = "M7001|36886"
                informationQj.pageName = "RecommendFragment"
                informationQj.pin = pin
                val mapQj: MutableMap<String, String> = ArrayMap()
                mapQj["duration_time"] =
                    (System.currentTimeMillis() - resumeTimeMillis).toString()
                mapQj["staid"] = pin
                informationQj.param_json = GsonUtils.toJson(mapQj)
                QidianReporter.reportEventData(context, informationQj)
            }
            // Clearing the start time stops onHiddenChanged from reporting the same span again.
            resumeTimeMillis = 0
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * The current page is told about the hidden state if the index is still within the list.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (currentPosition < fragments.size) {
            fragments[currentPosition].onPlayStateChanged(hidden)
        }
        if (hidden) { // 不在最前端显示 相当于fragment的onPause
            // Hiding ends the visible span like onPause does. This path sends both events without
            // the A/B test condition used in onPause.
            if (resumeTimeMillis > 0 && System.currentTimeMillis() - resumeTimeMillis > 0) {
                QidianReporter.reportStylePageView(
                    activity as Activity?,
                    "RecommendFragment",
                    System.currentTimeMillis() - resumeTimeMillis
                )
                val pin = LoginUtils.getLoginHelper().pin
                val informationQj = EventReportInfo(context, 6)
                informationQj.business_id = "M7001|36886"
                informationQj.pageName = "RecommendFragment"
                informationQj.pin = pin
                val mapQj: MutableMap<String, String> = ArrayMap()
                mapQj["duration_time"] =
                    (System.currentTimeMillis() - resumeTimeMillis).toString()
                mapQj["staid"] = pin
                informationQj.param_json = GsonUtils.toJson(mapQj)
                QidianReporter.reportEventData(context, informationQj)
                resumeTimeMillis = 0
            }
        } else {
            // Showing the fragment again repeats the balance and pin checks from onResume.
            if (LoginUtils.getLoginHelper().hasLogin()) {
                (presenter as RecommendHomePresenter).loadWallet(1)
                if ((LoginUtils.getLoginHelper()
                        .pin != currentPin) && currentPin != null && presenter != null
                ) {
                    (presenter as RecommendHomePresenter).loadChanList()
                }
                currentPin = LoginUtils.getLoginHelper().pin
            } else {
                requireView().findViewById<TextView>(R.id.tv_balance).text = ""
            }
            // The timer restarts only if the fragment is resumed; otherwise onResume will start
            // it.
            if (isResumed) {
                resumeTimeMillis = System.currentTimeMillis()
            }
        }
    }

    /**
     * Resets the search-bar layout, reloads the current page, then requests the channel list. The
     * list request may rebuild the pages afterwards.
     */
    fun refreshAll() {
        syncScrollHelper.resetLayout()
        fragments[currentPosition].loadData()
        if (presenter != null) {
            (presenter as RecommendHomePresenter).loadChanList()
        }
    }

    private fun showHomePageDraw(homePageDrawVO: UpdateInfo.HomePageDrawVO?) {
        if (homePageDrawVO != null) {
            // The background image uses the same bundled drawable as placeholder, error and
            // fallback. It skips the memory cache, and the disk cache keeps the original
            // downloaded data.
            if (!homePageDrawVO.backgroundImageUrl.isNullOrEmpty()) {
                val requestOptions = RequestOptions()
                requestOptions.placeholder(R.mipmap.bg_home_top)
                requestOptions.error(R.mipmap.bg_home_top)
                requestOptions.fallback(R.mipmap.bg_home_top)
                requestOptions.skipMemoryCache(true)
                Glide.with(requireContext()).load(homePageDrawVO.backgroundImageUrl)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA)
                    .apply(requestOptions)
                    .into(requireView().findViewById<ImageView>(R.id.iv_home_background))
            }
            // The left image banner appears only when there are entries. Without entries its
            // visibility is not changed here.
            if (!homePageDrawVO.homePageLeftDrawVOS.isNullOrEmpty()) {
                requireView().findViewById<ImageBannerView>(R.id.jd_relation_banner)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<ImageBannerView>(R.id.jd_relation_banner)
                    .setData(
                        homePageDrawVO.homePageLeftDrawVOS,
                        object : ImageBannerView.OnBannerClickListener {
                            // Clicks with an empty url do nothing. Logged-in users go through
                            // openJumpUrl; others open a web page, immersive when isActiveUrl
                            // accepts the url. Each handled click is reported with its position
                            // and url.
                            override fun onItemClick(url: String?, position: Int) {
                                if (!url.isNullOrEmpty()) {
                                    if (LoginUtils.getLoginHelper().hasLogin()) {
                                        LoginUtils.openJumpUrl(url, true, context, "")
                                    } else {
                                        if (ActiveUrlUtils.isActiveUrl(url)) WebActivity.startImmersive(context, url, true) else WebActivity.start(context, url, "")
                                    }
                                    QidianReporter.reportPositionEvent(
                                        getContext(), "RecommendFragment",
                                        "M7001|35846", "", position, url
                                    )
                                }
                            }

                        })
            }
        }
    }

    /**
     * The title is stored in the arguments under the key "title".
     */
    companion object {
        @JvmStatic
        fun newInstance(title: String): HomeMainFragment {
            return HomeMainFragment().also {
                it.arguments = Bundle().apply {
                    putString("title", title)
                }
            }
        }
    }

}
