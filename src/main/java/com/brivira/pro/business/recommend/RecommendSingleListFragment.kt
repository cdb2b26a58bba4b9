/*
 * Shows a vertically paged feed of goods in which each item plays a video or shows a still image,
 * with barrage text, a marquee and a new-user subsidy dialog on top. The factory methods write
 * arguments that initListeners reads back. There the source string picks a mode (group, search or
 * single goods), and that mode decides which presenter call fetches each further page. Results
 * come back through the show* view callbacks, which append to goodsList and the adapter together
 * so that positions match. The layout manager reports each settled page to selectPosition, which
 * moves the one shared JDCNVideoView into that item, starts playback, loads data for the item and
 * sends exposure reports. EventBus, the network monitor and a main-thread handler are set up
 * during view setup and released in onDestroyView.
 */
package com.brivira.pro.business.recommend

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.jd.jr.autodata.api.QidianAnalysis
import com.jd.jr.autodata.storage.reportbean.EventReportInfo
import com.jd.jr.autodata.storage.reportbean.PVReportInfo
import com.fenrelin.utils.NetworkConnectChangedReceiver
import com.fenrelin.utils.NetworkMonitor
import com.fenrelin.video.player.IMediaPlayer2
import com.fenrelin.video.player.OnPlayerStateListener
import com.fenrelin.video.player.PlayerStartInterceptor
import com.fenrelin.video.widget.JDCNVideoView
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.weltetia.jdma.minterface.ExposureInterfaceParam
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.base.BaseFragment
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.login.country.OnMessageListener
import com.brivira.pro.business.main.bean.NewUserGiftBagInfo
import com.brivira.pro.business.mine.event.LoginEvent
import com.brivira.pro.business.order.model.PhotoDescription
import com.brivira.pro.business.pay.BaseDialogFragment
import com.brivira.pro.business.recommend.adapter.MRefreshFooter
import com.brivira.pro.business.recommend.adapter.RecommendVideoAdapter
import com.brivira.pro.business.recommend.callback.OnFeedActionListener
import com.brivira.pro.business.recommend.callback.OnTrackListener
import com.brivira.pro.business.recommend.event.ImageInfoEvent
import com.brivira.pro.business.recommend.event.PauseVideoEvent
import com.brivira.pro.business.recommend.event.RecommendLikeEvent
import com.brivira.pro.business.recommend.model.CommentResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.SkuLikeResponse
import com.brivira.pro.business.recommend.presenter.RecommendContract
import com.brivira.pro.business.recommend.presenter.RecommendPresenter2
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PriceUtils
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.utils.WebNavigator
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.danmu.MXDanmuView
import com.brivira.pro.view.dialog.NewUserSubsidyDialog
import com.brivira.pro.view.dialog.ShareDialogFragment
import com.brivira.pro.wxapi.WXEntryActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.a.f
import com.scwang.smart.refresh.layout.b.e

import java.net.ConnectException
import java.net.UnknownHostException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页刷视频详情页
 */
@Deprecated("旧版")
class RecommendSingleListFragment : BaseFragment(), OnMessageListener,
    OnTrackListener, RecommendContract.View2 {
    /**
     * The factories store values under string keys that initListeners reads back, so a key renamed
     * here must be renamed there too. Which branch reads them depends on the extra_source value
     * passed in, not on which factory was used.
     */
    companion object {
        private const val INITIAL_POSITION = 0
        /**
         * Builds the single-goods fragment: the parcelled goods becomes feed item 0 and its skuId
         * seeds further loads, as long as source is not web, group or search.
         */
        fun newInstance(goodsDetail: GoodsDetail, source: String): RecommendSingleListFragment {
            return RecommendSingleListFragment().apply {
                arguments = Bundle()
                    .apply {
                        putParcelable("extra_data", goodsDetail)
                        putString("extra_source", source)
                    }
            }
        }

        /**
         * Builds the group fragment. initListeners reads these keys only when source is web or
         * group, and then dereferences skuId and groupCode with !!, so both must be present.
         */
        fun newGroupInstance(
            skuId: String,
            groupCode: String,
            groupName: String,
            source: String
        ): RecommendSingleListFragment {
            return RecommendSingleListFragment().apply {
                arguments = Bundle()
                    .apply {
                        putString("extra_sku", skuId)
                        putString("extra_group_code", groupCode)
                        putString("extra_group_name", groupName)
                        putString("extra_source", source)
                    }
            }
        }

        /**
         * Builds the search fragment. dataList is shown at once, and goodsPage becomes the page
         * number of the first search request.
         */
        fun newSearchInstance(
            keyword: String,
            sortType: String,
            sort: Int,
            goodsPage: Int,
            dataList: ArrayList<GoodsDetail>,
            source: String
        ): RecommendSingleListFragment {
            return RecommendSingleListFragment().apply {
                arguments = Bundle()
                    .apply {
                        putString("extra_keyword", keyword)
                        putString("extra_sort_type", sortType)
                        putInt("extra_sort", sort)
                        putString("extra_source", source)
                        putInt("extra_goods_page", goodsPage)
                        putParcelableArrayList("extra_goods_list", dataList)
                    }
            }
        }

        /**
         * Always 0. The recycler scrolls to this position on setup, and a feed refresh selects it.
         */
        fun getInitialPosition() = INITIAL_POSITION
    }

    /**
     * Created in initListeners and reused for every share tap; onMessage dismisses it.
     */
    var shareDialog: ShareDialogFragment? = null
    /**
     * Last page reported by onFeedAction. A change of page stops the barrage and resets the
     * marquee.
     */
    private var currentPage = 0
    private var adapter: RecommendVideoAdapter? = null
    private var layoutManager: ViewPagerLayoutManager? = null
    private var footer: MRefreshFooter? = null
    /**
     * One player instance shared by all items; attachVideoView moves it into whichever item is
     * selected.
     */
    private var videoView: JDCNVideoView? = null
    /**
     * Created on the first selected goods, then reset on page change, on an empty result and on
     * view destruction.
     */
    private var playerHelper: MarqueeAnimator? = null
    /**
     * Marquee container of the item selected most recently, read when the delayed
     * showTopActivities runnable fires.
     */
    private var marqueeLayout: RelativeLayout? = null
    /**
     * The goods at currentPlayPos, or the goods from the arguments before any selection; the
     * barrage toggle uses its skuId.
     */
    private var currentGoods: GoodsDetail? = null
    private var sku: String? = null
    private var groupCode: String? = null
    private var groupName: String? = null
    private var source: String? = null
    private var keyword: String? = null
    private var sortType: String? = null
    /**
     * Sort value passed to loadRecommendPage in search mode.
     */
    private var sortOrder = 0
    private var searchGoodsList: ArrayList<GoodsDetail>? = null
    private var goodsPage = 0
    private var scaleXAnimator: ObjectAnimator? = null
    private var scaleYAnimator: ObjectAnimator? = null
    private var alphaAnimator: ObjectAnimator? = null
    private var newUserDialog: NewUserSubsidyDialog? = null
    /**
     * Starts at -1 so that the first selectPosition call, for position 0, is not skipped as a
     * repeat.
     */
    private var currentPlayPos = -1
    /**
     * Mirrors the adapter's items in the same order. selectPosition indexes it with the adapter
     * position, so every append goes to both.
     */
    private val goodsList = ArrayList<GoodsDetail>()
    /**
     * Page number for the next load. It starts at 1, is replaced by goodsPage in search mode and
     * goes up by one after each non-empty page.
     */
    private var pageNumber = 1
    /**
     * Feed position at which the new-user dialog may appear; initViews replaces it with
     * PriceUtils.randomInt(3, 6).
     */
    private var randomPos = 3
    /**
     * While this is 1, the logged-out dialog's action button opens login; otherwise it reloads
     * gift page 1. showBeanPage sets it to 0 or 1 for pages other than 1.
     */
    private var newUserState = 1//判断重试领取时的布局样式
    /**
     * Read from SpUtils in initListeners. Only the value "0" enables the new-user dialog and the
     * gift reload after login.
     */
    private var newUserGiftTag = "1"


    /**
     * Main-thread handler for the delayed marquee display; onDestroyView removes its pending
     * callbacks.
     */
    private val handlerLazy by lazy { Handler(Looper.getMainLooper()) }

    //上报数据
    private val reportParamsLazy by lazy { ArrayMap<String, String>() }

    /**
     * Every call site casts presenter to RecommendPresenter2, so newPresenter must keep returning
     * that type.
     */
    override fun createPresenter(): BaseContract.Presenter? = newPresenter()
    protected fun newPresenter() = RecommendPresenter2()

    override fun getLayoutId() = R.layout.layout_recommend_single_list_fragment


    /**
     * Everything that touches views sits inside context?.let, so without a context the adapter,
     * layout manager and player are not created. EventBus registration, page-view reporting and
     * the choice of randomPos still run.
     */
    override fun initViews(rootView: View) {
        context?.let {
            adapter = RecommendVideoAdapter(it)
            val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
            recycler.adapter = adapter
            adapter?.setGoodsActionListener(this)
            setupLayoutManager(requireContext())
            val view = JDCNVideoView(it)
            view.setFocusChangedPause(true)
            // No controller is attached; this fragment drives its own play icon, progress bar and
            // loading view.
            view.setVideoController(null)
            view.addStartInterceptor(StartInterceptor)
            videoView = view
            // Mute state comes from VideoMuteHelper, so the icon matches the state that onPrepared
            // later applies to the player.
            val muted = VideoMuteHelper.isMuted()
            requireView().findViewById<ImageView>(R.id.iv_mute).setImageResource(
                if (muted) R.mipmap.icon_mute_on else R.mipmap.icon_mute_off
            )
            // The barrage switch counts as on when the preference has never been written.
            val danmuSwitch = SPUtils.getInstance().getBoolean("sp_danmu_switch", true)
            requireView().findViewById<ImageView>(R.id.iv_danmu).setImageResource(
                if (danmuSwitch) R.mipmap.icon_danmu_on else R.mipmap.icon_danmu_off
            )
            requireView().findViewById<MXDanmuView>(R.id.danmu_view).setDanmuEnabled(danmuSwitch)
        }
        // Balanced by unregister in onDestroyView; EventBus throws when a subscriber that is
        // already registered registers again.
        EventBus.getDefault().register(this)
        QidianReporter.reportSkuPageView(
            activity,
            RecommendSingleListFragment::class.java.simpleName,
            "M7002|26179",
            sku
        )
        // Chosen once per view creation, so the dialog position can differ from one opening to the
        // next.
        randomPos = PriceUtils.randomInt(3, 6)
        LogUtils.e("当前随机数:${randomPos}")
    }

    /**
     * Sets up the refresh layout and the toolbar buttons. The callback passed to a() reads
     * groupCode and source at the time it runs, and picks the same kind of presenter call that
     * initListeners made for the first page: group list, search page or sku recommendations, each
     * with the current pageNumber.
     */
    override fun initData() {
        if (!TextUtils.isEmpty(groupCode)) {
            // f(false) is called only in group mode; the c(false) below applies in every mode.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).f(false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .c(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).a(
            object : e {
                override fun a(it: f) {
                    if (!TextUtils.isEmpty(groupCode)) {
                        (presenter as RecommendPresenter2).loadRecommendList(sku ?: "", groupCode!!, pageNumber)
                    } else if (source == "search") {
                        (presenter as RecommendPresenter2).loadRecommendPage(keyword ?: "", sortType ?: "", sortOrder, pageNumber)
                    } else {
                        (presenter as RecommendPresenter2).loadRecommend(sku ?: "", pageNumber, true, false)
                    }
                }
            }
        )
        // The host must be RecommendSingleContainerActivity, because the cast throws in any other
        // activity.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            (activity as RecommendSingleContainerActivity).onBackPressed()
        }
        // The preference holds the state before the tap, and the icon, the barrage view and the
        // stored value all take its inverse. Turning the barrage off clears it; turning it on
        // reloads words for the current goods, if there is one.
        requireView().findViewById<ImageView>(R.id.iv_danmu).setOnClickListener {
            val danmuSwitch = SPUtils.getInstance().getBoolean("sp_danmu_switch", true)
            requireView().findViewById<ImageView>(R.id.iv_danmu).setImageResource(
                if (!danmuSwitch) R.mipmap.icon_danmu_on else R.mipmap.icon_danmu_off
            )
            val danmuView = requireView().findViewById<MXDanmuView>(R.id.danmu_view)
            danmuView.setDanmuEnabled(!danmuSwitch)
            if (danmuSwitch) {
                danmuView?.clear(true)
            } else if (currentGoods != null) {
                (presenter as RecommendPresenter2).loadSearchWords(currentGoods?.skuId ?: "")
            }
            SPUtils.getInstance().put("sp_danmu_switch", !danmuSwitch)
            QidianAnalysis.getInstance(context).reportEventDataWithConverter(object : QidianAnalysis.QiDianDataConverter {
                override fun converEventData(): EventReportInfo {
                    return EventReportInfo(context, 5).apply {
                        business_id = "M7002|25267"
                        pageName = RecommendSingleListFragment::class.java.simpleName
                    }
                }

                override fun converPVData(): PVReportInfo? {
                    return null
                }

            })
        }
        // The new mute state is stored in VideoMuteHelper and applied to the player at once, so
        // items selected later also start with it through onPrepared.
        requireView().findViewById<ImageView>(R.id.iv_mute).setOnClickListener {
            val muted = !VideoMuteHelper.isMuted()
            requireView().findViewById<ImageView>(R.id.iv_mute).setImageResource(
                if (muted) R.mipmap.icon_mute_on else R.mipmap.icon_mute_off
            )
            VideoMuteHelper.setMuted(muted)
            videoView?.setPlayerMute(muted)
        }

        // On each report that the network is back, the player is started unless it is already
        // playing; reports of a lost connection are ignored. Unregistered in onDestroyView.
        NetworkMonitor.getInstance().register(context, object : NetworkConnectChangedReceiver.NetChangeListener {
            override fun netChange(state: Boolean, type: Int) {
                LogUtils.d("state = $state, type = $type")
                if (state) {
                    if (!videoView?.isPlaying!!) {
                        videoView?.start()
                    }
                }
            }
        })
    }

    // Playback may only start while no dialog is open
    private object StartInterceptor : PlayerStartInterceptor {
        override fun canStart(): Boolean {
            return BaseDialogFragment.openDialogs.isEmpty()
        }
    }

    /**
     * Reads the arguments and issues the first load. In search mode the passed list is shown
     * before the request, which asks for page goodsPage. In single mode the passed goods is shown
     * as item 0 and recommendations based on its skuId are requested. A missing source becomes an
     * empty string, which falls to the single-goods branch.
     */
    override fun initListeners() {
        arguments?.let {
            source = it.getString("extra_source") ?: ""
            when (source) {
                "web", "group" -> {
                    sku = it.getString("extra_sku")
                    groupCode = it.getString("extra_group_code")
                    groupName = it.getString("extra_group_name")
                    (presenter as RecommendPresenter2).loadRecommendList(sku!!, groupCode!!, pageNumber)
                }

                "search" -> {
                    keyword = it.getString("extra_keyword")
                    sortType = it.getString("extra_sort_type")
                    sortOrder = it.getInt("extra_sort")
                    goodsPage = it.getInt("extra_goods_page")
                    searchGoodsList = it.getParcelableArrayList("extra_goods_list")
                    searchGoodsList?.let { goodsList ->
                        if (goodsList.isNullOrEmpty()) return@let
                        adapter?.setGoods(goodsList)
                        this@RecommendSingleListFragment.goodsList.addAll(goodsList)
                    }
                    pageNumber = goodsPage
                    (presenter as RecommendPresenter2).loadRecommendPage(keyword ?: "",sortType ?: "", sortOrder, pageNumber)
                }

                else -> {
                    // A missing parcel leaves the feed empty and issues no load.
                    val currentGoods = it.getParcelable<GoodsDetail>("extra_data")
                    this.currentGoods = currentGoods
                    sku = currentGoods?.skuId

                    currentGoods?.also { goods ->
                        adapter?.setGoods(listOf(goods))
                        this@RecommendSingleListFragment.goodsList.add(goods)
                        (presenter as RecommendPresenter2).loadRecommend(goods.skuId, pageNumber, false, false)
                    }
                }
            }
        }

        // Read as a String, so SpUtils must hold a String under this key or the cast throws.
        newUserGiftTag = SpUtils.get("HIDE_NEW_USER_GIFT_TAG", "1") as String

        // The footer is kept across view recreations. Its label is groupName or an empty string,
        // and selectPosition installs it at the last group item.
        if (footer == null) {
            footer = MRefreshFooter(context, activity, if (!TextUtils.isEmpty(groupName)) groupName else "")
        }

        // Share results reported through onMessage dismiss the share dialog.
        WXEntryActivity.setOnMessageListener(this)
        shareDialog = context?.let { ShareDialogFragment(it) }
    }

    /**
     * Reloads newUserDialogShown from preferences on each resume, so a dialog already shown and
     * stored suppresses another one. The barrage resumes only if it was paused.
     */
    override fun onResume() {
        super.onResume()

        newUserDialogShown = SpUtils.get("NEW_USER_DIALOG", false) as Boolean
        videoView?.onPageEnter()

        val view = requireView()
        val danmuView = view.findViewById<MXDanmuView>(R.id.danmu_view)
        if (danmuView.isPaused()) {
            danmuView?.resume()
        }
    }

    /**
     * Leaves the player through onPageLeave and pauses the barrage. view may already be null here,
     * so it is reached with ?. calls.
     */
    override fun onPause() {
        super.onPause()

        videoView?.onPageLeave()

        view?.findViewById<MXDanmuView>(R.id.danmu_view)?.pause()
    }

    /**
     * Releases what setup acquired: EventBus, marquee, barrage, delayed handler callbacks, player
     * and network monitor. Removing the handler callbacks keeps a pending showTopActivities
     * runnable from running after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)

        playerHelper?.reset()

        view?.findViewById<MXDanmuView>(R.id.danmu_view)?.release()

        handlerLazy.removeCallbacksAndMessages(null)

        videoView?.onPageRelease()

        NetworkMonitor.getInstance().unregister(context)
    }

    /**
     * The layout manager reports page settles. onFeedRefresh always reselects position 0 and
     * onFeedAction selects the reported position. Because selectPosition skips the current
     * position, a refresh while already at 0 does nothing.
     */
    private fun setupLayoutManager(context: Context) {
        layoutManager = ViewPagerLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler).scrollToPosition(INITIAL_POSITION)
        layoutManager?.setOnFeedActionListener(
            object : OnFeedActionListener {
                override fun onFeedRefresh() {
                    selectPosition(INITIAL_POSITION)
                }

                override fun onFeedAction(position: Int, isBottom: Boolean) {
                    selectPosition(position)
                    // Compared with currentPage, not with currentPlayPos, which selectPosition has
                    // just updated.
                    if (currentPage != position) {
                        currentPage = position
                        view?.findViewById<MXDanmuView>(R.id.danmu_view)?.stop()
                        playerHelper?.reset()
                    }
                }

                override fun onFeedStateChanged(isBottom: Boolean, position: Int) {
                }

            }
        )
    }

    /**
     * True once the dialog has been shown in the logged-out path; also stored under
     * NEW_USER_DIALOG and reloaded in onResume.
     */
    private var newUserDialogShown = false

    /**
     * Acts once per new position. It binds the item at that position if the item's view is laid
     * out and the position lies within goodsList, then checks the guide, new-user dialog and group
     * paging triggers. When findViewByPosition returns null none of this runs, but currentPlayPos
     * has already moved, so that position is not handled again until a different one is selected
     * first.
     */
    private fun selectPosition(position: Int) {
        if (position == currentPlayPos) return
        currentPlayPos = position
        val container = layoutManager?.findViewByPosition(position)
        container?.also {
            val view = it.findViewById<ViewGroup>(R.id.rl_container)
            val iconPlay = view?.findViewById<ImageView>(R.id.iv_play)
            marqueeLayout = view?.findViewById<RelativeLayout>(R.id.ll_marquee)
            val progressBar = view?.findViewById<ProgressBar>(R.id.progress)
            val placeholder = view?.findViewById<ImageView>(R.id.image)
            val loadingLayout = view?.findViewById<LinearLayout>(R.id.ll_loading)
            val loadingView = view?.findViewById<LottieAnimationView>(R.id.la_loading)
            // Goods without a video URL show the placeholder image, hide progress, loading and
            // mute, stop the shared player and drop the item's click listener.
            if (currentPlayPos < goodsList.size) {
                val goods = goodsList[currentPlayPos]
                currentGoods = goods

                if (TextUtils.isEmpty(goods.videoURL)) {
                    placeholder?.visibility = View.VISIBLE
                    placeholder?.transitionName = getString(R.string.share_element_feed_name)
                    progressBar?.visibility = View.GONE
                    view?.setOnClickListener(null)
                    loadingLayout?.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_mute).visibility = View.GONE
                    videoView?.stop()
                } else {
                    placeholder?.visibility = View.GONE
                    progressBar?.visibility = View.VISIBLE
                    progressBar?.progress = 0
                    loadingLayout?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_mute).visibility = View.VISIBLE

                    // The player is removed from the previous item before it is added here, so it
                    // has a single parent at a time.
                    attachVideoView(view!!)

                    // These views are dereferenced with !!, so an item layout that has a video URL
                    // must contain iv_play, progress, ll_loading and la_loading.
                    setupVideoPlayback(view, goods.videoURL, iconPlay!!, progressBar!!, loadingLayout!!, loadingView!!)
                }

                if (playerHelper == null) {
                    playerHelper = MarqueeAnimator(requireContext())
                }
                (presenter as RecommendPresenter2).loadGoodsGroups(goods.skuId, 40)
                // Search words load only while the barrage switch is on; the toggle in initData
                // loads them when the switch is turned on.
                if (SPUtils.getInstance().getBoolean("sp_danmu_switch", true)) {
                    (presenter as RecommendPresenter2).loadSearchWords(currentGoods?.skuId ?: "")
                }
                // Posts the selected goods to other EventBus subscribers.
                EventBus.getDefault().post(ImageInfoEvent(goods))

                // Exposure report for each newly selected goods, sent with an empty page id and
                // page name.
                val exposureInterfaceParam = ExposureInterfaceParam()
                exposureInterfaceParam.pin = (LoginUtils.getLoginHelper().pin)
                exposureInterfaceParam.eventId = ("mxxq_minidetail_feed_exp")
                exposureInterfaceParam.sku = (goods.skuId)
                exposureInterfaceParam.page_id = ("")
                exposureInterfaceParam.page_name = ("")
                JDMA.sendExposureData(context, exposureInterfaceParam)

                QidianAnalysis.getInstance(context).reportEventDataWithConverter(object : QidianAnalysis.QiDianDataConverter {
                    override fun converEventData(): EventReportInfo {
                        return EventReportInfo(context, 6).apply {
                            business_id = "M7002|25271"
                            pageName = RecommendSingleListFragment::class.java.simpleName
                            // The shared map is cleared before it is filled, so the JSON holds
                            // only this goods' entry, for example {"skuid":"100"}.
                            reportParamsLazy.clear()
                            reportParamsLazy["skuid"] = goods.skuId
                            param_json = GsonUtils.toJson(reportParamsLazy)
                        }
                    }

                    override fun converPVData(): PVReportInfo? {
                        return null
                    }

                })
            }
            // Each selection of position 2, the third item, asks the activity for the guide; the
            // as? cast skips any other host.
            if (position == 2) (activity as? RecommendSingleContainerActivity)?.showLeftRightGuide()
            // Trace: with tag "0" and randomPos 4, reaching the fifth item creates a new dialog.
            // When logged in, gift page 1 is requested and showBeanPage fills and shows the
            // dialog. When logged out, the dialog shows at once with the stored amount, and its
            // button opens login while newUserState is 1.
            if (newUserGiftTag == "0" && position == randomPos) {
                //首次显示新用户弹窗
                newUserDialog = context?.let { NewUserSubsidyDialog(it) }
                if (LoginUtils.getLoginHelper().hasLogin()) {
                    if (!newUserDialogShown) {
                        (presenter as RecommendPresenter2).loadPage(1)
                    }
                } else {
                    if (!newUserDialogShown) {
                        // The stored amount defaults to an empty string and is cast to String.
                        val amount = SpUtils.get("NEW_USER_AMOUNT", "")
                        newUserDialog?.setLayoutState(2)
                        newUserDialog?.showSubsidy(
                            amount as String,
                            getString(R.string.new_user_msg_8)
                        )
                        val payDesc = getString(R.string.new_user_msg_5) + amount
                        newUserDialog?.show()
                        newUserDialog?.setActionButton(
                            payDesc,
                            View.OnClickListener {
                                if (newUserState == 1 /*可领取*/) {
                                    openLogin()
                                } else {
                                    (presenter as RecommendPresenter2).loadPage(1)
                                }
                            })
                        newUserDialog?.setCloseListener(NoOpClickListener)
                        // Persisted so that onResume keeps the dialog from appearing again on
                        // later openings.
                        SpUtils.put("NEW_USER_DIALOG", true)
                        newUserDialogShown = true
                    }
                }
            }
            // Group mode only: d() is called on the refresh layout when the second-to-last item is
            // selected, and the footer is installed through a() on the last one. With 10 items,
            // these are positions 8 and 9.
            if (!TextUtils.isEmpty(groupCode) && position == goodsList.size - 2) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).d()
            }
            if (!TextUtils.isEmpty(groupCode) && position == goodsList.size - 1) {
                footer?.let {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).a(it)
                }
            }
        }
    }

    /**
     * Shared empty listener, so closing the logged-out dialog runs no extra action.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }

    /**
     * Detaches the shared player from its previous parent, then inserts it at child index 0 so
     * that the item's other views draw above it, filling the container and centred in it. The
     * container must therefore accept RelativeLayout params.
     */
    private fun attachVideoView(view: ViewGroup) {
        val parent = videoView?.parent as? ViewGroup
        parent?.removeView(videoView)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        view.addView(videoView, 0, params)
        videoView?.transitionName = getString(R.string.share_element_feed_name)
    }

    /**
     * Starts the loading animation, returns if there is no URL, and otherwise sets the path,
     * starts playback and installs a listener that updates this item's views. Because the player
     * is shared, this listener takes the place of the previous item's listener.
     */
    private fun setupVideoPlayback(view: ViewGroup,
                                   url: String?,
                                   iconPlay: ImageView,
                                   progressBar: ProgressBar,
                                   loadingLayout: LinearLayout,
                                   loadingView: LottieAnimationView) {
        loadingView.playAnimation()
        if (TextUtils.isEmpty(url)) return
        videoView?.also {
            it.setVideoPath(url)
            it.start()
            val player = it
            it.setOnPlayerStateChanged(
                object : OnPlayerStateListener {
                    override fun onProgressChanged(percentQueued: Int, percentPlayed: Int, totalDuration: Int) {
                        // Trace: percentPlayed 30 with totalDuration 120 gives 30 / 120 * 100 =
                        // 25, truncated to an Int.
                        progressBar.progress = (percentPlayed.toFloat() / totalDuration * 100).toInt()
                        iconPlay.visibility = View.GONE
                    }

                    override fun onPrepared(mp: IMediaPlayer2?) {
                        LogUtils.d("width = ${mp?.videoWidth}, height = ${mp?.videoHeight}")
                        adjustVideoLayout(mp)
                        player.setPlayerMute(VideoMuteHelper.isMuted())
                        iconPlay.visibility = View.GONE
                        loadingView.cancelAnimation()
                        loadingLayout.visibility = View.GONE
                    }

                    // Restarting on completion makes the clip loop, and each finished play is
                    // reported with the sku field.
                    override fun onCompletion(mp: IMediaPlayer2?) {
                        player.start()
                        QidianReporter.reportTitleEvent(player.context, RecommendSingleListFragment::class.java.simpleName, "M7002|28614", sku, "0")
                    }

                    override fun onError(mp: IMediaPlayer2?, p1: Int, p2: Int) {
                        LogUtils.e("p1 = $p1, p2 = $p2")
                    }

                    override fun onInfo(mp: IMediaPlayer2?, p1: Int, p2: Int) {}

                }
            )
            // Tapping the play icon hides it and calls start() on the player.
            iconPlay.setOnClickListener {
                iconPlay.visibility = View.GONE
                player.start()
            }
        }
        // Tapping the item toggles playback. While playing, it pauses and shows the play icon
        // shrinking from 1.8x to normal scale as alpha rises from 0.2 to 0.8 over 80 ms. Otherwise
        // it resumes and hides the icon.
        view.setOnClickListener {
            if (videoView?.isPlaying!!) {
                iconPlay.visibility = View.VISIBLE

                // The animators are created once and retargeted to this item's icon on every tap,
                // because each item has its own icon view.
                if (scaleXAnimator == null) {
                    scaleXAnimator = ObjectAnimator.ofFloat(iconPlay, View.SCALE_X, 1.8f, 1.0f)
                }
                if (scaleYAnimator == null) {
                    scaleYAnimator = ObjectAnimator.ofFloat(iconPlay, View.SCALE_Y, 1.8f, 1.0f)
                }
                if (alphaAnimator == null) {
                    alphaAnimator = ObjectAnimator.ofFloat(iconPlay, View.ALPHA, 0.2f, 0.8f)
                }
                scaleXAnimator?.setTarget(iconPlay)
                scaleYAnimator?.setTarget(iconPlay)
                alphaAnimator?.setTarget(iconPlay)
                val set = AnimatorSet()
                set.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
                set.duration = 80
                set.interpolator = AccelerateInterpolator()
                set.start()

                videoView?.pause()
            } else {
                videoView?.resume()
                iconPlay.visibility = View.GONE
            }
        }
    }

    private fun adjustVideoLayout(mp: IMediaPlayer2?) {
        // Only clips wider than 3:4 are resized. For example, 1920x1080 (1.78) becomes a square of
        // screen width, while 1080x1920 (0.56) keeps its layout and the default scale mode.
        if (mp != null && mp.videoWidth.toFloat() / mp.videoHeight > 0.75f) {
            val screenWidth = ScreenUtils.getScreenWidth()
            videoView?.setWidthAndHeight(screenWidth, screenWidth)
            videoView?.setScaleMode(1)
        } else {
            videoView?.setScaleMode(0)
        }
    }

    /**
     * Only logs the like flag.
     */
    override fun showRecommendInfo(info: BaseResponse<SkuLikeResponse>?) {
        LogUtils.d("showSkuLike ${info?.data?.likeFlag}")
    }

    /**
     * Shows the marquee 500 ms later on the marqueeLayout current at that moment, which is a later
     * item's layout if the user has moved on.
     */
    override fun showTopActivities(info: BaseResponse<List<PhotoDescription>>?) {
        handlerLazy.postDelayed(object : Runnable {
            override fun run() {
                playerHelper?.show(marqueeLayout, info?.data) {
                }
            }

        }, 500)
    }

    /**
     * The three list callbacks share one rule. An empty or null result shows the empty state,
     * calls f() and g() and keeps pageNumber. A non-empty one appends to goodsList and the adapter
     * together, calls d(), calls g() only outside group mode and advances pageNumber; for example,
     * page 2 with 10 items makes pageNumber 3.
     */
    override fun showGoodsPage(list: ArrayList<GoodsDetail>?, hasMore: Boolean) {
        if (list.isNullOrEmpty()) {
            showEmpty()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).f()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).g()
            return
        }
        goodsList.addAll(list)
        adapter?.appendGoods(list)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).d()
        if (TextUtils.isEmpty(groupCode)) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).g()
        }
        pageNumber++
    }

    /**
     * Differs from the other list callbacks only on empty results, where f() and g() are skipped
     * in group mode.
     */
    override fun showGroupGoods(list: List<GoodsDetail>?) {
        if (list.isNullOrEmpty()) {
            showEmpty()
            if (TextUtils.isEmpty(groupCode)) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).f()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).g()

            }
            return
        }
        goodsList.addAll(list)
        adapter?.appendGoods(list)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).d()

        if (TextUtils.isEmpty(groupCode)) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).g()
        }
        pageNumber++
    }

    /**
     * Same handling as showGoodsPage, for results delivered as an ArrayList.
     */
    override fun showGoodsList(list: ArrayList<GoodsDetail>?) {
        if (list.isNullOrEmpty()) {
            showEmpty()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).f()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).g()
            return
        }
        goodsList.addAll(list)
        adapter?.appendGoods(list)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).d()
        if (TextUtils.isEmpty(groupCode)) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).g()
        }
        pageNumber++
    }

    /**
     * Handles gift info for page 1, requested when the dialog position is reached while logged in,
     * and for other pages: the logged-out retry and the page 0 request after login. Only code 10
     * with non-null data is handled; anything else shows the message as a toast. info must not be
     * null.
     */
    override fun showBeanPage(info: BaseResponse<NewUserGiftBagInfo>?, page: Int) {
        val code = info!!.code
        val message = info.message
        if (code == 10) {
            val data = info.data
            if (data != null) {
                val newUser = data.newUser //是否为新用户（1新人；0老用户）
                // receiveStatus holds data.received, and receiveQualification holds
                // data.receiveStatus.
                val receiveStatus: Int = data.received
                val receiveQualification: Int = data.receiveStatus
                // Page 1: a new user who has not received the gift but qualifies sees the subsidy
                // dialog; otherwise a toast appears only if an earlier result set newUserState to
                // 0. Old users see nothing.
                if (page == 1) {
                    if (newUser == 1/*新用户*/) {
                        if (receiveStatus == 0 && receiveQualification == 1/*符合条件*/) {
                            val amount = SpUtils.get("NEW_USER_AMOUNT", "")
                            newUserDialog?.setLayoutState(0)
                            newUserDialog?.showSubsidy(amount as String, getString(R.string.new_user_msg_2))
                            newUserDialog?.setActionButton(getString(R.string.new_user_msg_4), object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    Log.i("==领取成功==", "==知道了==")
                                    newUserDialog?.dismiss()
                                    QidianReporter.reportSimpleEvent(context, "NewUserSubsidyDialog", "8668|33217", "")
                                }
                            })
                            newUserDialog?.setCloseListener(NewUserNoOpClickListener)
                            newUserDialog?.show()
                        } else {
                            if (newUserState == 0) {
                                Toast.makeText(context, "领取失败，请重新领取", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                } else {
                    // Other pages: received gives layout 1 with a button to the main activity,
                    // qualified sets newUserState to 1 with layout 0, and unqualified sets it to 0
                    // and shows a toast. Old users also get layout 1. None of these call show(),
                    // so they change a dialog that selectPosition already created.
                    if (newUser == 1/*新用户*/) {
                        if (receiveStatus == 1/*已经领取*/) {
                            newUserDialog?.setLayoutState(1)
                            newUserDialog?.setActionButton(getString(R.string.new_user_msg_6), object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    Log.i("==领取成功==", "==知道了==")
                                    newUserDialog?.dismiss()
                                    WebNavigator.openMainActivity(activity, 0)
                                    QidianReporter.reportSimpleEvent(context, "NewUserSubsidyDialog", "8668|33215", "")
                                }
                            })
                            newUserDialog?.setCloseListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    QidianReporter.reportSimpleEvent(context, "NewUserSubsidyDialog", "8668|33216", "")
                                }
                            })
                        } else if (receiveQualification == 1 /*符合条件*/) {
                            newUserState = 1
                            newUserDialog?.setLayoutState(0)
                            newUserDialog?.setActionButton(getString(R.string.new_user_msg_4), object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    Log.i("==领取成功==", "==知道了==")
                                    newUserDialog?.dismiss()
                                    QidianReporter.reportSimpleEvent(context, "NewUserSubsidyDialog", "8668|33217", "")
                                }
                            })
                            newUserDialog?.setCloseListener(DialogNoOpClickListener)
                        } else {
                            //不符合条件
                            newUserState = 0
                            Toast.makeText(context, "领取失败，请重新领取", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        //老用户
                        newUserDialog?.setLayoutState(1)
                        newUserDialog?.setActionButton(getString(R.string.new_user_msg_6), object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                Log.i("==领取成功==", "==知道了==")
                                newUserDialog?.dismiss()
                                WebNavigator.openMainActivity(activity, 0)
                                //8668|33215”
                                QidianReporter.reportSimpleEvent(context, "NewUserSubsidyDialog", "8668|33215", "")
                            }
                        })
                        newUserDialog?.setCloseListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                //8668|33216”
                                QidianReporter.reportSimpleEvent(context, "NewUserSubsidyDialog", "8668|33216", "")
                            }
                        })
                    }
                }
                Log.i("==是否新用户==", "=====$newUser")
            } else Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        } else Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    private object NewUserNoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) {
        }
    }

    private object DialogNoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }

    /**
     * Adds the returned words to the barrage; a null response or null data adds nothing.
     */
    override fun showRecommendTag(info: BaseResponse<CommentResponse>?) {
        info?.data?.let {
            view?.findViewById<MXDanmuView>(R.id.danmu_view)?.addDanmaku(it)
        }
    }

    /**
     * Also resets the marquee, so an empty feed shows none.
     */
    override fun showEmpty() {
        super.showEmpty()
        playerHelper?.reset()
    }

    /**
     * Only unknown-host and connect failures show the network error view, while every error calls
     * u(false) on the refresh layout.
     */
    override fun onError(e: Throwable?) {
        super.onError(e)
        if (e is UnknownHostException || e is ConnectException) {
            showNetworkError()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).u(false)
    }

    /**
     * Like tap. Web mode asks the presenter directly; other modes post RecommendLikeEvent with -1
     * as the third value and the source, which must be non-null. Both paths then send the click
     * reports.
     */
    override fun onTrackEvent(skuId: String, feedPos: Int) {
        if (source == "web") {
            (presenter as RecommendPresenter2).loadSkuRecommend(skuId, feedPos)
        } else {
            EventBus.getDefault().post(RecommendLikeEvent(skuId, feedPos, -1, source!!))
        }

        val clickInterfaceParam = ClickInterfaceParam()
        clickInterfaceParam.pin = (LoginUtils.getLoginHelper().pin)
        clickInterfaceParam.event_id = ("mxxq_minidetail_like_clk")
        clickInterfaceParam.sku = (skuId)
        clickInterfaceParam.page_id = ("")
        clickInterfaceParam.page_name = ("")
        //        点击上报接口
        JDMA.sendClickData(context, clickInterfaceParam)

        QidianAnalysis.getInstance(context).reportEventDataWithConverter(object : QidianAnalysis.QiDianDataConverter {
            override fun converEventData(): EventReportInfo {
                return EventReportInfo(context, 5).apply {
                    business_id = "M7002|25269"
                    pageName = RecommendSingleListFragment::class.java.simpleName
                    reportParamsLazy.clear()
                    reportParamsLazy["skuid"] = skuId
                    param_json = GsonUtils.toJson(reportParamsLazy)
                }
            }

            override fun converPVData(): PVReportInfo? {
                return null
            }

        })
    }

    /**
     * Fills the shared dialog with title, image and a link built from skuId, then shows it full
     * screen through a transaction on fragmentManager. Without a manager the dialog is not shown,
     * but the reports still go out.
     */
    override fun onTrackEventDetail(skuId: String, title: String, imageUrl: String) {
        val webUrl = "https://share.example/h5/#/pages/weapp/weapp?skuId=$skuId&type=goods&from=share"
        shareDialog?.setTitle(title)
        shareDialog?.setImageUrl(imageUrl)
        shareDialog?.setContent(title)
        shareDialog?.setLinkUrl(webUrl)
        // shareDialog must exist here; it stays null when initListeners ran without a context.
        shareDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
        val fragmentManager: FragmentManager? = this.fragmentManager
        if (fragmentManager != null) {
            val transaction: FragmentTransaction? = fragmentManager.beginTransaction()
            if (transaction != null) {
                shareDialog?.show(transaction, "shareDialog")
            }
        }

        // Unlike the like report, this click report carries no sku.
        val clickInterfaceParam = ClickInterfaceParam()
        clickInterfaceParam.pin = (LoginUtils.getLoginHelper().pin)
        clickInterfaceParam.event_id = ("mxxq_minidetail_share_clk")
        clickInterfaceParam.page_id = ("")
        clickInterfaceParam.page_name = ("")
//        点击上报接口
        JDMA.sendClickData(context, clickInterfaceParam)

        QidianAnalysis.getInstance(context).reportEventDataWithConverter(object : QidianAnalysis.QiDianDataConverter {
            override fun converEventData(): EventReportInfo {
                return EventReportInfo(context, 5).apply {
                    business_id = "M7002|25270"
                    pageName = RecommendSingleListFragment::class.java.simpleName
                    reportParamsLazy.clear()
                    reportParamsLazy["skuid"] = skuId
                    param_json = GsonUtils.toJson(reportParamsLazy)
                }
            }

            override fun converPVData(): PVReportInfo? {
                return null
            }

        })
    }

    /**
     * PauseVideoEvent posts start or pause the shared player, handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPauseVideo(event: PauseVideoEvent) {
        if (event.isPlayOrPause()) {
            videoView?.start()
        } else {
            videoView?.pause()
        }
    }

    /**
     * A positive value scrolls the list vertically by that many pixels; zero or a negative value
     * jumps back to the first item.
     */
    fun scrollRecycler(pos: Int) {
        if (pos > 0) {
            view?.findViewById<RecyclerView>(R.id.recycler)?.scrollBy(0, pos)
        } else {
            view?.findViewById<RecyclerView>(R.id.recycler)?.scrollToPosition(0)
        }
    }

    private fun openLogin() {
        startActivity(Intent(activity, JDPhoneNumLoginActivity::class.java))
    }

    /**
     * After a successful login with the gift tag set to "0", requests page 0, which showBeanPage
     * treats as a page other than 1, so it updates the existing dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        if (newUserGiftTag == "0") {
            if (event.isSuccess()) {
                (presenter as RecommendPresenter2).loadPage(0)
            }
        }
    }

    /**
     * Called through the listener registered with WXEntryActivity in initListeners; the value is
     * ignored.
     */
    override fun onMessage(value: String?) {
        shareDialog?.dismiss()

    }

    /**
     * Empty: page tracking does nothing here.
     */
    override fun onTrackPage(skuId: String) {
    }
}
