/*
 * Shows goods in a two-column staggered feed, loaded page by page through the presenter, and plays
 * a muted, looping video for the first completely visible item that has a cut video URL. loadData
 * resets page to 1 and requests the feed, and the load-more listener increments page before
 * requesting the next one. showGoodsList appends or replaces adapter data, then schedules
 * playVisibleVideo 500 ms later. A single videoView, wrapped in the card view, moves between
 * items' video_layout containers, and playingPosition tracks the host item, with -1 meaning none.
 * EventBus like events edit matching items in place between registration in initData and
 * unregistration in onDestroyView.
 */
package com.brivira.pro.business.recommend

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.danikula.videocache.CacheListener
import com.fenrelin.video.player.IMediaPlayer2
import com.fenrelin.video.player.OnPlayerStateListener
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.main.MainActivity
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter
import com.brivira.pro.business.recommend.event.ContentLikeEvent
import com.brivira.pro.business.recommend.event.HomeRefreshEvent
import com.brivira.pro.business.recommend.event.RecommendLikeEvent
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.SkuLikeResponse
import com.brivira.pro.business.recommend.presenter.GoodsListPresenter
import com.brivira.pro.utils.DeviceInfoUtils
import com.brivira.pro.utils.DialogUtils
import com.brivira.pro.utils.ThemeUtils
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.AdapterItemListener
import com.brivira.pro.view.commonUI.EmptyHolderView
import kotlinx.android.synthetic.main.layout_recommend_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.net.ConnectException
import java.net.UnknownHostException

/**
 * Also a video cache listener, but its callback only logs progress.
 */
class RecommendFragment: HomeItemBaseFragment(), CacheListener {

    companion object {

        @JvmStatic
        fun newInstance(title: String) = RecommendFragment().apply {
            val bundle = Bundle()
            bundle.putString("title", title)
            arguments = bundle
        }

        /**
         * Preference key for the one-time phone permission dialog; a missing value reads as true,
         * meaning the dialog has not been shown yet.
         */
        private const val showPhonePermissionKey = "sp_show_phone_permission"
    }

    private var adapter: RecommendGoodsAdapter? = null
    /**
     * Last requested page, 1-based; a failed load-more decrements it again so the same page is
     * requested next time.
     */
    private var page = 1
    /**
     * Square params, item width on both sides, used for the player inside the card and for the
     * card inside an item.
     */
    private lateinit var videoLayoutParams: RelativeLayout.LayoutParams

    // 最近一次滑动是否向下
    private var scrolledDown = false
    private var emptyView: EmptyHolderView? = null
    // one a view: a re-added fragment's new list can't take the manager of its old one
    private lateinit var layoutManager: StaggeredGridLayoutManager

    // 缓存代理（用来缓存那些将要播放的视频）
    private val videoProxy by lazy {
        MXXQApplication.getProxyCache()
    }

    // 当前正在播放的视频索引
    private var playingPosition: Int = -1

    override fun createPresenter(): GoodsListPresenter {
        return GoodsListPresenter()
    }

    override fun initViews(view: View) {
        // Each view creation bumps the shared selected-tab counter by one.
        HomeMainIndexItemFragment.setSelectedTab(HomeMainIndexItemFragment.getSelectedTab() + 1)
        adapter = RecommendGoodsAdapter(requireContext(), "recommend")
        // The next page is requested once the list comes within 6 items of its end.
        adapter?.loadMoreModule?.preLoadNumber = 6
        adapter?.loadMoreModule?.isEnableLoadMore = true
        adapter?.setOnItemClickListener(AdapterItemListener())
        // Two spans, which is why every position query below passes an IntArray(2).
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        feed_recycler.layoutManager = layoutManager
        feed_recycler.setHasFixedSize(true)
        feed_recycler.adapter = adapter
        // Shown by the adapter while its data is empty; reused for both the no-data state and the
        // network-error state.
        emptyView = EmptyHolderView(requireContext())
        adapter?.setEmptyView(emptyView!!)
        // 初始化播放窗口
        initVideoLayoutParams()
    }

    override fun initData() {
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice.
        EventBus.getDefault().register(this)
        // The page is incremented before the request, so a failure must roll it back (see
        // onError).
        adapter?.loadMoreModule?.setOnLoadMoreListener(OnLoadMoreListener { page += 1; presenter.loadDiscoveryFeed("", page, true, true) })
        feed_recycler.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy means the content moved toward later items; read when a fling
                // settles.
                scrolledDown = dy > 0
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Waits 500 ms after scrolling stops before choosing the video and
                        // reporting exposure for the current page.
                        feed_recycler.postDelayed({
                            playVisibleVideo(layoutManager)
                            context?.run {
                                ExposureReporter(this, layoutManager, adapter!!).reportExposure(page)
                            }
                        }, 500)
                        // Image loading resumes when idle or dragging; it is paused only by a
                        // settling fling that was moving down.
                        context?.run {
                            val glide = Glide.with(this)
                            if (glide.isPaused) {
                                Glide.with(this).resumeRequests()
                            }
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        context?.run {
                            val glide = Glide.with(this)
                            if (glide.isPaused) {
                                Glide.with(this).resumeRequests()
                            }
                        }
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        context?.run {
                            if (scrolledDown) {
                                Glide.with(this).pauseRequests()
                            }
                        }
                        // Any fling detaches the player and resets playingPosition, so the next
                        // idle pass attaches it afresh.
                        releaseVideo()
                    }
                }
                // activity may be null, in which case the type check fails; the main activity's
                // feed entrance is active only while the list is idle.
                activity.run {
                    if (this is MainActivity) {
                        setFeedEntranceActive(newState == RecyclerView.SCROLL_STATE_IDLE)
                    }
                }
            }
        })
    }

    override fun initListeners() {
        // First page request when listeners are set up.
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // The player's card stays in the old view, so the new view's first video is picked afresh.
        playingPosition = -1
    }

    /**
     * Scrolls to the top only if the first visible item of span 0 is past position 0. For example,
     * [4, 5] scrolls to 0, while [0, 1] leaves the list as is.
     */
    override fun initContent() {
        val feedRecycler = feed_recycler
        if (feedRecycler != null) {
            var firstVisible = IntArray(2)
            firstVisible = (feedRecycler.layoutManager as StaggeredGridLayoutManager).run {
                findFirstVisibleItemPositions(firstVisible)
            }
            val first = firstVisible[0]
            if (first > 0) {
                feedRecycler.scrollToPosition(0)
            }
        }
    }

    /**
     * 显示商品数据列表
     */
    override fun showGoodsList(list: ArrayList<GoodsDetail>?, isRefresh: Boolean) {
        // The local IP and device info are written to SpUtils whenever the stored IP is empty or
        // nothing at all is stored.
        val localIpAddress = SpUtils.get("COMMAND_IP", "") as String
        val deviceInfo = SpUtils.getAll() as Map<String, Any?>
        if (TextUtils.isEmpty(localIpAddress) || deviceInfo.isEmpty()) {
            SpUtils.put("COMMAND_IP", DeviceInfoUtils.getLocalIpAddress())
            SpUtils.putAll(DeviceInfoUtils.buildDeviceInfo())
        }
        hideLoading()
        // On a null or empty list, the load-more state is completed only when isRefresh is true.
        // The no-data view is filled only if the adapter holds nothing, and the early return skips
        // video playback and reporting.
        if (list.isNullOrEmpty()) {
            //空页面
            if (isRefresh) {
                adapter?.loadMoreModule?.loadMoreComplete()
            }
            if (adapter?.data?.size == 0) {
                emptyView?.let {
                    it.setImageDrawable(
                        ThemeUtils.getThemeDrawable(
                            R.attr.attr_icon_no_data,
                            activity
                        )
                    )
                    it.setText("暂无数据")
                    it.visibility = View.VISIBLE
                }
            }
            return
        }

        // When isRefresh is true the list is appended; otherwise it replaces the data and itemData
        // receives its size. For example, 20 items from setList followed by 20 from addData leave
        // 40 in the adapter.
        if (isRefresh) {
            adapter?.loadMoreModule?.loadMoreComplete()
            adapter?.addData(list as Collection<GoodsDetail>)
        } else {
            itemData?.onItemSelected(list.size)
            adapter?.setList(list)
        }

        // feed_recycler may be null once the view is gone. The qualified this reaches the
        // fragment's manager field rather than the RecyclerView's own layoutManager property
        // inside run.
        feed_recycler?.run {
            postDelayed({
                playVisibleVideo(this@RecommendFragment.layoutManager)
            }, 500)
        }

        // Reported once for every non-empty list shown.
        QidianReporter.reportExhibitionPrice(context, "RecommendFragment", "M7001|34573")
    }

    /**
     * This overload does nothing; the ArrayList overload above handles the list.
     */
    override fun showGoodsList(goodsDetailList: List<GoodsDetail>?, isRefresh: Boolean) {}

    /**
     * Marks the page visible and notifies the player that the page was entered; onCompleted below
     * reverses both.
     */
    override fun onPrepared() {
        visible = true
        videoView?.onPageEnter()
    }

    override fun onCompleted() {
        visible = false
        videoView?.onPageLeave()
    }

    /**
     * The no-argument error callback reloads the first page.
     */
    override fun onError() {
        loadData()
    }

    /**
     * visible is set even when the presenter is null, but no request is made in that case.
     */
    fun loadData() {
        visible = true
        if (presenter != null) {
            page = 1
            presenter.loadDiscoveryFeed("", page, false, true)
        }
    }

    override fun showLikeResult(response: BaseResponse<SkuLikeResponse>) {
        // 暂时不处理
    }

    override fun showContentLikeResult(response: BaseResponse<String>) {
        // 暂时不处理
    }

    /**
     * 提示用户允许使用权限，只弹一次
     */
    private fun showPhonePermissionDialog() {
        // The flag is written before the dialog is shown, so every later call skips it, however
        // the first dialog was closed.
        if (SPUtils.getInstance().getBoolean(showPhonePermissionKey, true)) {
            SPUtils.getInstance().put(showPhonePermissionKey, false)
            DialogUtils.showConfirmDialog(
                context,
                "「示例应用」要取用电话状态",
                getString(R.string.phone_permission),
                true,
                true,
                "好的",
                null,
                "",
                null
            )
        }
    }

    /**
     * Only unknown-host and connect failures are handled here. With no data, the empty view gets a
     * network image, text and a refresh button that posts HomeRefreshEvent; otherwise
     * showNetworkError is called.
     */
    override fun onError(e: Throwable?) {
        super.onError(e)
        if (e is UnknownHostException || e is ConnectException) {
            if (adapter != null) {
                if (adapter!!.data != null && adapter!!.data.size == 0) {
                    emptyView?.let {
                        it.setImage(R.mipmap.order_net_work_list)
                        it.setText("请检查网络")
                        it.setButton("刷新", View.OnClickListener {
                            EventBus.getDefault().post(HomeRefreshEvent(true))
                        })
                    }
                } else {
                    showNetworkError()
                }
            } else {
                showNetworkError()
            }
        }

        // If a load-more was in flight, the page rolls back. For example, a failure on page 3
        // returns page to 2, and the next load-more asks for 3 again.
        if (adapter?.loadMoreModule?.isLoading!!) {
            page -= 1
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    override fun onComplete() {
        super.onComplete()
        // A load-more still marked as loading when the request completes is set to the failed
        // state, which ends its loading state.
        if (adapter?.loadMoreModule?.isLoading!!) {
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    /**
     * 点赞事件
     * @param event EventBus 点赞事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLike(event: RecommendLikeEvent) {
        // Ignored while the fragment is not visible or the event comes from another source. The
        // presenter call happens before the adapter check.
        if (!visible) {
            return
        }
        if (event.source != "recommend") {
            return
        }
        presenter.likeSku(event.skuId, event.likeFlag)
        if (adapter == null) {
            return
        }
        // Position -1 means matching by skuId: only the first match is updated, then the method
        // returns. For example, likeNum 10 with likeFlag 1 becomes 11, and any other flag gives 9.
        if (event.position == -1) {
            // 需要根据商品Id匹配到点赞的商品
            adapter!!.data.forEachIndexed { index, detail ->
                if (detail.skuId == event.skuId) {
                    //匹配上
                    val goodsDetail = adapter!!.data[index]
                    if (goodsDetail != null && goodsDetail.skuId == event.skuId) {
                        goodsDetail.likeFlag = event.likeFlag
                        if (event.likeFlag == 1) {
                            //点赞
                            goodsDetail.likeNum = goodsDetail.likeNum + 1
                        } else {
                            //取消点赞
                            goodsDetail.likeNum = goodsDetail.likeNum - 1
                        }
                        adapter!!.notifyItemChanged(index)
                    }
                    return
                }
            }
        } else if (event.position < adapter!!.data.size) {
            // A stale position whose item has a different skuId changes nothing.
            val goodsDetail = adapter!!.data[event.position]
            // 已经传递了商品位置
            if (goodsDetail != null && goodsDetail.skuId == event.skuId) {
                //匹配上
                goodsDetail.likeFlag = event.likeFlag
                if (event.likeFlag == 1) {
                    //点赞
                    goodsDetail.likeNum = goodsDetail.likeNum + 1
                } else {
                    //取消点赞
                    goodsDetail.likeNum = goodsDetail.likeNum - 1
                }
                adapter!!.notifyItemChanged(event.position)
            }
        }
    }

    /**
     * 内容点赞事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLike(event: ContentLikeEvent) {
        // Unlike the sku event, there is no source filter, and only the given position is checked
        // against contentId.
        if (!visible) {
            return
        }
        presenter.likeContent(event.contentId, event.operation)
        if (adapter == null) {
            return
        }
        if (event.position < adapter!!.data.size) {
            val goodsDetail = adapter!!.data[event.position]
            if (goodsDetail != null) {
                goodsDetail.skuActivityVO?.run {
                    if (contentId == event.contentId) {
                        goodsDetail.skuActivityVO!!.likeFlag = event.operation
                        // Operation 1 adds one like; any other value removes one.
                        goodsDetail.skuActivityVO!!.likeNum = if (event.operation == 1) goodsDetail.skuActivityVO!!.likeNum + 1 else goodsDetail.skuActivityVO!!.likeNum - 1
                        adapter!!.notifyItemChanged(event.position)
                    }
                }
            }
        }
    }

    private var pendingEvent: RecommendLikeEvent? = null
    override fun onRetry() {}

    private fun initVideoLayoutParams() {
        // One video view is created and reused for every video item.
        videoView = VideoMuteHelper.createVideoView()
        videoLayoutParams = RelativeLayout.LayoutParams(
            RecommendGoodsAdapter.getItemWidth(),
            RecommendGoodsAdapter.getItemWidth())
    }

    private fun playVisibleVideo(layoutManager: StaggeredGridLayoutManager) {
        if (adapter!!.data.isEmpty()) {
            return
        }
        // 1. 获取当前瀑布流中可见的视频 item
        val firstPosition = layoutManager.findFirstCompletelyVisibleItemPositions(IntArray(2))
        // Both spans report -1 when no item is completely visible, so there is nothing to play.
        if (firstPosition.isEmpty() || (firstPosition[0] < 0 && firstPosition[1] < 0)) {
            return
        }

        // 2. 获取当前可见的第一个视频url
        var url: String? = null
        var imagePosition = 0
        // Span 0 is checked before span 1, and the first item with a non-empty cutVideoUrl wins.
        // For example, with [4, 5], where item 4 has no URL and item 5 has one, imagePosition is
        // 5.
        for (position in firstPosition) {
            if (position >= 0 && position < adapter!!.data.size) {
                url = adapter!!.data[position].cutVideoUrl
                if (!url.isNullOrEmpty()) {
                    imagePosition = position
                    break
                }
            }
        }
        LogUtils.d("video url = $url")
        // The player is hidden and stopped but stays attached to its old item; resetting the
        // position lets a later pass restart it.
        if (url.isNullOrEmpty()) {
            // 回收当前正在播放的视频
            videoView?.stop()
            videoView?.setAlpha(0f)
            getCardView().alpha = 0f
            playingPosition = -1
            return
        }

        // 3. 判断是否正在播放，若正在播放，跳过。否则停止当前视频播放，并回收视频
        if (playingPosition == imagePosition) {
            return
        }
        // Recorded before the view-type check, so a non-video item at this position is not retried
        // until the first position changes.
        playingPosition = imagePosition
        videoView?.stop()
        videoView?.setAlpha(0f)
        getCardView().alpha = 0f
        LogUtils.d("first position = $playingPosition, view type = ${adapter?.getItemViewType(playingPosition)}")
        // 4. 播放视频类型的 item
        if (adapter?.getItemViewType(playingPosition) == 100) {
            // Type 100 is treated as the video item. If the item view isn't laid out, videoLayout
            // is null and the card is not attached anywhere.
            val view = layoutManager.findViewByPosition(playingPosition)
            val videoLayout: RelativeLayout? = view?.findViewById(R.id.video_layout)
            // 5. 移除播放器与用户每次看到的窗口，然后重新添加进来
            (videoView?.parent as? ViewGroup)?.removeView(videoView)
            (getCardView().parent as? ViewGroup)?.removeView(getCardView())
            // Both views are detached from their old parents first, because adding a view that
            // already has a parent throws IllegalStateException.
            getCardView().addView(videoView, videoLayoutParams)
            videoLayout?.addView(getCardView(), videoLayoutParams)
            // 6. 让视频播放剪切之后的视频
            val presenter = videoView
            presenter?.run {
                // The proxy URL points to a local file when the video is fully cached and to the
                // local proxy otherwise.
                val path = videoProxy.getProxyUrl(url)
                LogUtils.d("cache path $path ${videoProxy.isCached(url)}")
                if (path.startsWith("file:///")) {
                    presenter.setVideoPath(path.removePrefix("file://"))
                } else {
                    presenter.setVideoPath(path)
                }
                presenter.setOnPlayerStateChanged(object : OnPlayerStateListener {
                    override fun onProgressChanged(
                        duration: Int,
                        currentPosition: Int,
                        bufferPosition: Int
                    ) {
                    }

                    // The player and card stay transparent until preparation finishes, then become
                    // opaque, muted and looping.
                    override fun onPrepared(player: IMediaPlayer2) {
                        presenter.setAlpha(1f)
                        getCardView().alpha = 1f
                        presenter.setPlayerMute(true)
                        presenter.setLooping(true)

                    }

                    override fun onError(player: IMediaPlayer2, what: Int, extra: Int) {
                        LogUtils.e("video play $what, $extra")
                    }

                    override fun onCompletion(player: IMediaPlayer2) {

                    }

                    override fun onInfo(p0: IMediaPlayer2?, p1: Int, p2: Int) {

                    }
                })
            }
        }
    }

    /**
     * Unlike the no-URL branch, the player is also detached here, and the reset makes the next
     * playVisibleVideo reattach it even for the same item.
     */
    private fun releaseVideo() {
        videoView?.stop()
        videoView?.setAlpha(0f)
        getCardView().alpha = 0f
        (videoView?.parent as? ViewGroup)?.removeView(videoView)
        (getCardView().parent as? ViewGroup)?.removeView(getCardView())
        playingPosition = -1
    }

    /**
     * Cache progress is only logged.
     */
    override fun onCacheAvailable(cacheFile: File?, url: String?, percentsAvailable: Int) {
        LogUtils.d("cache url $url, percentsAvailable $percentsAvailable")
    }

    /**
     * Layout containing feed_recycler.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_recommend_fragment
    }
}
