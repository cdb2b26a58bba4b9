/*
 * Shows one category's goods feed as a two-column staggered grid, with a header holding an
 * operations strip and a brand grid. It also plays a muted, looping clip in the first fully
 * visible card that has one. Pull-to-refresh, the first onPrepared and the no-argument onError
 * each request activities, brands and page 1 of goods from the presenter, while load-more requests
 * the next page. The presenter's show callbacks then fill the header and list. The page counter is
 * shared by requests and callbacks: it is raised before a load-more, lowered again if that request
 * fails, and read by showGoodsList to decide between appending and replacing. One video view and
 * its card are moved into the chosen card when scrolling stops or a list update lands.
 */
package com.brivira.pro.business.recommend

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.fenrelin.video.player.IMediaPlayer2
import com.fenrelin.video.player.OnPlayerStateListener
import com.fenrelin.video.widget.JDCNVideoView
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.main.MainActivity
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.HomeBrandResponse
import com.brivira.pro.business.recommend.model.TabGroupResponse
import com.brivira.pro.business.recommend.model.TopActivityResponse
import com.brivira.pro.business.recommend.presenter.RecommendGoodsPresenter
import com.brivira.pro.business.recommend.view.BrandGridView
import com.brivira.pro.business.recommend.view.operation.HomeOperationView
import com.brivira.pro.utils.ThemeUtils
import com.brivira.pro.view.AdapterItemListener
import com.brivira.pro.view.commonUI.EmptyHolderView
import kotlinx.android.synthetic.main.layout_home_main_item_fragment.*
import java.net.ConnectException
import java.net.UnknownHostException

/**
 * 類目Fragment
 */
class HomeMainItemFragment : HomeMainBaseFragment() {

    companion object {
        /**
         * Stores the group code in the arguments under "extra_group_code"; initViews reads it back
         * under the same key, so both must change together.
         */
        fun newInstance(groupCode: String): HomeMainItemFragment {
            val fragment = HomeMainItemFragment()
            val b = Bundle()
            b.putString("extra_group_code", groupCode)
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * Null or empty when the argument is missing; in that case only the activity request is sent
     * and brand, goods and load-more requests are skipped.
     */
    private var groupCode: String? = null
    private var adapter: RecommendGoodsAdapter? = null
    private var emptyView: EmptyHolderView? = null
    /**
     * Square params, with width and height both equal to the adapter's item width; they are
     * created in initVideoLayout and used when the video card is attached to a cell.
     */
    private var videoLayoutParams: RelativeLayout.LayoutParams? = null
    /**
     * Set by the first showGoodsList, even an empty one; until then onPrepared treats the fragment
     * as never loaded and starts the initial requests.
     */
    private var dataLoaded = false

    private var operationView: HomeOperationView? = null
    private var brandView: BrandGridView? = null
    private var selectTitleLayout: LinearLayout? = null

    private val goodsPresenter: RecommendGoodsPresenter?
        get() = presenter

    /**
     * 1-based goods page; it is reset to 1 on every full reload.
     */
    private var page = 1

    override fun createPresenter(): RecommendGoodsPresenter {
        return RecommendGoodsPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_home_main_item_fragment
    }

    override fun initViews(view: View) {
        arguments?.let {
            groupCode = it.getString("extra_group_code")
        }
        // The adapter is built before the header is added, so adapter positions count the header
        // first and goods data index equals position minus headerLayoutCount.
        adapter = RecommendGoodsAdapter(
            requireContext(),
            "channel",
            groupCode
        )
        // Load-more fires when the list is scrolled within 6 items of its end, so the next page is
        // requested before the user reaches the bottom.
        adapter?.loadMoreModule?.preLoadNumber = 6
        adapter?.loadMoreModule?.isEnableLoadMore = true
        adapter?.setOnItemClickListener(AdapterItemListener())
        // Two spans, laid out vertically; playFirstVisibleVideo assumes exactly two spans when it
        // asks for first visible positions.
        feed_recycler.layoutManager = StaggeredGridLayoutManager(2, 1)
        feed_recycler.setHasFixedSize(true)
        feed_recycler.adapter = adapter
        emptyView = EmptyHolderView(requireContext())
        // The empty view is reused: showGoodsList and onError restyle this same instance for "no
        // data" or "no network".
        adapter?.setEmptyView(emptyView!!)

        val headerView = View.inflate(context, R.layout.layout_home_main_item_header, null)
        operationView = headerView.findViewById(R.id.home_operation_view)
        brandView = headerView.findViewById(R.id.brand_view)
        // The header view holds the operation view, brand grid and select-title row found below,
        // so their visibility is driven by the presenter callbacks rather than the adapter.
        adapter?.addHeaderView(headerView)
        operationView?.setContainerPadding(SizeUtils.dp2px(8f))
        selectTitleLayout = headerView.findViewById(R.id.ll_select_title)
    }

    override fun initData() {
        refresh_layout.setOnRefreshListener {
            // 商品流加载
            goodsPresenter!!.loadGoodsActivity(groupCode ?: "")
            // The activity request above goes out even without a group code, passing an empty
            // string; everything after this check needs a non-empty code.
            if (groupCode.isNullOrEmpty()) {
                return@setOnRefreshListener
            }
            page = 1
            goodsPresenter!!.loadBrandList(groupCode!!)
            goodsPresenter!!.loadGoodsList(groupCode!!, page)
        }
        // Load-more raises page before requesting, so the request asks for the next page; onError
        // lowers it again if that request fails.
        adapter?.loadMoreModule?.setOnLoadMoreListener(OnLoadMoreListener {
            if (groupCode.isNullOrEmpty()) {
                return@OnLoadMoreListener
            }
            page++
            goodsPresenter!!.loadGoodsList(groupCode!!, page)
        })
        // On scroll stop this reports exposure after a delay and picks a video at once; during
        // scrolling it only tells MainActivity the feed entrance is inactive.
        feed_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动停止时，延迟500ms后上报
                    recyclerView.postDelayed({
                        // The 500 ms delay can outlast the fragment's attachment, so a missing
                        // context skips the report; the page passed is whatever page holds at that
                        // later moment.
                        val ctx = context ?: return@postDelayed
                        ExposureReporter(
                            ctx,
                            recyclerView.layoutManager as StaggeredGridLayoutManager,
                            adapter!!
                        ).reportExposure(page)
                    }, 500)
                    // This runs on every idle state, but playFirstVisibleVideo returns early when
                    // the chosen position equals playingPosition, so a still-playing clip is not
                    // restarted.
                    playFirstVisibleVideo(recyclerView.layoutManager as StaggeredGridLayoutManager)
                }
                if (activity is MainActivity) {
                    (activity as MainActivity).setFeedEntranceActive(newState == RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        })
    }

    override fun initListeners() {
    }

    /**
     * Ends the refresh indicator, and marks a still-pending load-more as failed so the footer
     * leaves its loading state and can be tried again.
     */
    override fun onComplete() {
        super.onComplete()
        if (refresh_layout.isRefreshing) {
            refresh_layout.finishRefresh()
        }
        if (adapter!!.loadMoreModule.isLoading) {
            adapter!!.loadMoreModule.loadMoreFail()
        }
    }

    /**
     * Only scrolls back to the top; fetching is done by refresh, load-more and onPrepared.
     */
    override fun loadData() {
        feed_recycler.scrollToPosition(0)
    }

    override fun onRetry() {
    }

    override fun showGoodsGroups(list: List<TabGroupResponse>?) {}

    override fun showSkuDetail(detail: GoodsDetail?) {}

    /**
     * The select-title row is shared with showBrandList, and whichever callback runs last decides
     * its visibility. For example, activities arriving non-empty show it, then an empty brand list
     * hides it again.
     */
    override fun showGoodsActivity(topActivityResponse: List<TopActivityResponse>?) {
        if (topActivityResponse.isNullOrEmpty()) {
            operationView?.visibility = View.GONE
            selectTitleLayout?.visibility = View.GONE
        } else {
            operationView?.visibility = View.VISIBLE
            operationView?.let {
                it.background = null
                it.bindOperations(this, topActivityResponse)
            }
            selectTitleLayout?.visibility = View.VISIBLE
        }
    }

    override fun showBrandList(brandList: List<HomeBrandResponse>?) {
        if (brandList.isNullOrEmpty()) {
            brandView?.visibility = View.GONE
            selectTitleLayout?.visibility = View.GONE
        } else {
            brandView?.visibility = View.VISIBLE
            brandView?.setBrands(brandList)
            selectTitleLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Page 1 replaces the list and ends the refresh; later pages append, or end load-more when
     * empty. Once the adapter holds nothing, the shared empty view is styled for "no data" without
     * a button.
     */
    override fun showGoodsList(goodsList: List<GoodsDetail>?) {
        dataLoaded = true
        if (goodsList.isNullOrEmpty()) {
            // An empty later page means the feed has no more items, so the footer switches to its
            // end state instead of clearing what is already shown.
            if (page > 1) {
                adapter?.loadMoreModule?.loadMoreEnd()
            } else {
                refresh_layout.finishRefresh()
                adapter?.setList(goodsList)
            }
            // This is checked after setList, so it also covers page 1 returning null or empty.
            if (adapter!!.data.size == 0) {
                emptyView?.let {
                    it.setBackgroundDrawable(R.attr.attr_bg_channel_operation_view)
                    it.setImageDrawable(
                        ThemeUtils.getThemeDrawable(
                            R.attr.attr_icon_no_data,
                            activity
                        )
                    )
                    it.setText("暂无数据")
                    it.hideButton()
                }
            }
        } else {
            if (page > 1) {
                adapter?.addData(goodsList)
                adapter?.loadMoreModule?.loadMoreComplete()
            } else {
                refresh_layout.finishRefresh()
                adapter?.setList(goodsList)
            }
            // 数据更新完成延迟300ms播放视频
            feed_recycler.postDelayed({
                // The 300 ms delay lets the new items lay out before the first visible positions
                // are read.
                playFirstVisibleVideo(feed_recycler.layoutManager as StaggeredGridLayoutManager)
            }, 300)
        }
    }

    /**
     * Only host-lookup and connect failures change the empty view: with no items it offers a
     * "refresh" button that calls autoRefresh, otherwise showNetworkError is called. Every error
     * then ends refresh and any pending load-more.
     */
    override fun onError(e: Throwable?) {
        super.onError(e)
        if (e is UnknownHostException || e is ConnectException) {
            if (adapter != null) {
                val list = adapter!!.data
                if (list != null) {
                    if (list.isEmpty()) {
                        emptyView?.let {
                            it.setBackgroundDrawable(R.attr.attr_bg_channel_operation_view)
                            it.setImage(R.mipmap.order_net_work_list)
                            it.setText("请检查网络")
                            it.setButton("刷新", View.OnClickListener {
                                refresh_layout.autoRefresh()
                            })
                        }
                    } else {
                        showNetworkError()
                    }
                } else {
                    showNetworkError()
                }
            } else {
                showNetworkError()
            }
        }
        if (refresh_layout.isRefreshing) {
            refresh_layout.finishRefresh()
        }
        if (adapter!!.loadMoreModule.isLoading) {
            // Undoes the page++ done by the load-more listener, so a retry asks for the same page
            // again instead of skipping it.
            page--
            adapter!!.loadMoreModule.loadMoreFail()
        }
    }

    override fun onPlayStateChanged(play: Boolean) {

    }

    /**
     * The first time, this sends the same requests as a refresh and creates the shared video view.
     * Every time, it calls onPageEnter on the video view.
     */
    override fun onPrepared() {
        if (!dataLoaded) {
            goodsPresenter!!.loadGoodsActivity(groupCode ?: "")
            if (!groupCode.isNullOrEmpty()) {
                page = 1
                goodsPresenter!!.loadBrandList(groupCode!!)
                goodsPresenter!!.loadGoodsList(groupCode!!, page)
            }
            initVideoLayout()
        }
        getVideoView()?.onPageEnter()
    }

    /**
     * Calls onPageLeave on the shared video view, the counterpart of onPageEnter in onPrepared.
     */
    override fun onCompleted() {
        getVideoView()?.onPageLeave()
    }

    /**
     * Repeats the refresh requests, provided the presenter exists.
     */
    override fun onError() {
        if (goodsPresenter != null) {
            goodsPresenter!!.loadGoodsActivity(groupCode ?: "")
            if (groupCode.isNullOrEmpty()) {
                return
            }
            page = 1
            goodsPresenter!!.loadBrandList(groupCode!!)
            goodsPresenter!!.loadGoodsList(groupCode!!, page)
        }
    }

    /**
     * Reveals the video and its card only once the player is prepared; until then
     * playFirstVisibleVideo keeps both at alpha 0, so the card's earlier content is not covered
     * while loading.
     */
    private class VideoStateListener(private val view: JDCNVideoView, val fragment: HomeMainItemFragment) : OnPlayerStateListener {
        override fun onProgressChanged(p0: Int, p1: Int, p2: Int) {
        }

        /**
         * Playback is forced muted and looping for each clip attached here.
         */
        override fun onPrepared(player: IMediaPlayer2) {
            view.alpha = 1f
            fragment.getCardView().alpha = 1f
            view.setPlayerMute(true)
            view.setLooping(true)
        }

        override fun onCompletion(player: IMediaPlayer2) {
        }

        /**
         * Playback errors are only logged; the view and card stay at alpha 0.
         */
        override fun onError(player: IMediaPlayer2, what: Int, extra: Int) {
            LogUtils.e("video play $what, $extra")
        }

        override fun onInfo(player: IMediaPlayer2, what: Int, extra: Int) {
        }

    }

    /**
     * Must run before playFirstVisibleVideo attaches anything, because it creates both the video
     * view and the params used to add it.
     */
    private fun initVideoLayout() {
        setVideoView(VideoMuteHelper.createVideoView())
        videoLayoutParams = RelativeLayout.LayoutParams(
            RecommendGoodsAdapter.getItemWidth(),
            RecommendGoodsAdapter.getItemWidth()
        )
    }

    private fun placeholder() {
    }

    /**
     * Adapter position of the card now holding the video, or -1 when none does; it is compared
     * against the newly chosen position to avoid restarting the same clip.
     */
    private var playingPosition = -1

    // 找到第一个完整可见且带视频的条目并在其卡片中播放
    private fun playFirstVisibleVideo(layoutManager: StaggeredGridLayoutManager) {
        // With no goods there is nothing to pick; the current video state is left as it is.
        if (adapter!!.data.isEmpty()) {
            return
        }
        // Yields one first completely visible position per span, and -1 for a span with no such
        // item. The method proceeds only if at least one span has a position.
        val firstPositions = layoutManager.findFirstCompletelyVisibleItemPositions(IntArray(2))
        if (!firstPositions.isEmpty() && (firstPositions[0] >= 0 || firstPositions[1] >= 0)) {
            var videoUrl: String? = null
            var position = 0
            // Stops at the first span, left before right, whose item has a non-empty cutVideoUrl.
            // If none has one, position is left at the last index checked. Positions count the
            // header (full span: while it is whole on screen each span gives it); under it each
            // span starts with its first goods.
            val headers = adapter!!.headerLayoutCount
            run {
                firstPositions.forEachIndexed { span, first ->
                    position = if (first in 0 until headers) headers + span else first
                    // Skips a position that still lands on the header or past the end of the data.
                    // For example, with one header and spans [0, 0] the positions become 1 and 2,
                    // i.e. data indices 0 and 1.
                    if (position >= headers && position - headers < adapter!!.data.size) {
                        videoUrl = adapter!!.data[position - headers].cutVideoUrl
                        if (!videoUrl.isNullOrEmpty()) {
                            return@run
                        }
                    }
                }
            }
            LogUtils.d("video url = $videoUrl")
            // When no checked card has a clip, any playback is stopped and hidden, and
            // playingPosition is cleared so the next card that has a clip is treated as new.
            if (videoUrl.isNullOrEmpty()) {
                getVideoView()?.stop()
                getVideoView()?.alpha = 0f
                getCardView().alpha = 0f
                playingPosition = -1
                return
            }
            // The same card already holds the clip, so playback is not restarted.
            if (playingPosition == position) {
                return
            }
            // The position is recorded before the view-type check, so if the cell is not of type
            // 100 it stays recorded and nothing is attached for it.
            playingPosition = position
            getVideoView()?.stop()
            getVideoView()?.alpha = 0f
            getCardView().alpha = 0f
            LogUtils.d("first position = $playingPosition, view type = ${adapter?.getItemViewType(playingPosition)}")
            if (adapter != null && adapter!!.getItemViewType(playingPosition) == 100) {
                val itemView = layoutManager.findViewByPosition(playingPosition)
                val videoTipView: RelativeLayout? = itemView?.findViewById(R.id.rl_feed)
                (getVideoView()?.parent as? ViewGroup)?.removeView(getVideoView())
                (getCardView().parent as? ViewGroup)?.removeView(getCardView())
                // The video and card are first detached from any earlier cell, because a view can
                // have only one parent. Here the video goes into the card, and the card into the
                // cell's rl_feed container, both sized by videoLayoutParams.
                getCardView().addView(getVideoView(), videoLayoutParams)
                videoTipView?.addView(getCardView(), videoLayoutParams)
                getVideoView()?.let {
                    it.setVideoPath(videoUrl)
                    it.setOnPlayerStateChanged(VideoStateListener(it, this))
                }
            }
        }
    }

}
