/*
 * Shows one goods group as a two-column staggered feed, loading pages through GoodsListPresenter
 * and playing a muted looping video over the first fully visible item. onPrepared starts the first
 * load once and creates the shared video view. The load-more listener advances pageIndex, and
 * onError and onComplete step it back when a load-more is still pending. When scrolling stops,
 * exposure is reported after 500 ms and playVisibleVideo moves the single video and card view into
 * the chosen item. Like events from the event bus update the matching item's likeFlag and likeNum
 * in place.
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
import com.fenrelin.video.player.IMediaPlayer2
import com.fenrelin.video.player.OnPlayerStateListener
import com.brivira.pro.R
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.main.MainActivity
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter
import com.brivira.pro.business.recommend.event.RecommendLikeEvent
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.SkuLikeResponse
import com.brivira.pro.business.recommend.presenter.GoodsListPresenter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.brivira.pro.utils.ThemeUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.AdapterItemListener
import com.brivira.pro.view.commonUI.EmptyHolderView
import java.net.ConnectException
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.layout_home_item_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页推荐Fragment
 */
class HomeItemFragment : HomeItemBaseFragment() {
    /**
     * Set by the first showGoodsList call, even an empty one. Until then onPrepared loads page 1
     * and creates the video view; later visits reuse both.
     */
    private var isDataLoaded = false
    private var adapter: RecommendGoodsAdapter? = null
    private var emptyView: EmptyHolderView? = null
    private var videoLayoutParams: RelativeLayout.LayoutParams? = null
    /**
     * Page of the last requested load, starting at 1. Load-more increments it before requesting,
     * and a failed or unfinished load-more decrements it so the same page is asked for again.
     */
    private var pageIndex = 1
    private var goodsGroupType: String? = ""
    private var goodsGroupName: String? = ""
    /**
     * Adapter position whose item hosts the video, or -1 for none; playVisibleVideo uses it to
     * avoid re-attaching to the same item.
     */
    private var playingPosition = -1

    companion object {
        private const val EXTRA_GOODS_GROUP_TYPE = "extra_goods_group_type"
        private const val EXTRA_GOODS_GROUP_NAME = "extra_goods_group_name"

        @JvmStatic
        fun newInstance(goodsGroupCode: String, goodsGroupName: String): HomeItemFragment {
            return HomeItemFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_GOODS_GROUP_TYPE, goodsGroupCode)
                    putString(EXTRA_GOODS_GROUP_NAME, goodsGroupName)
                }
            }
        }
    }

    override fun createPresenter(): GoodsListPresenter {
        return GoodsListPresenter()
    }

    override fun initViews(view: View) {
        // Adds one to the selected-tab value held by HomeMainIndexItemFragment each time this
        // fragment's views are built.
        HomeMainIndexItemFragment.setSelectedTab(HomeMainIndexItemFragment.getSelectedTab() + 1)
        goodsGroupType = arguments?.getString(EXTRA_GOODS_GROUP_TYPE)
        goodsGroupName = arguments?.getString(EXTRA_GOODS_GROUP_NAME)
        adapter = RecommendGoodsAdapter(
            requireContext(),
            "group",
            goodsGroupType,
            goodsGroupName
        )
        // Asks for the next page once the list scrolls within six items of its end.
        adapter?.loadMoreModule?.preLoadNumber = 6
        adapter?.loadMoreModule?.isEnableLoadMore = true
        adapter?.setOnItemClickListener(AdapterItemListener())


        // initContent and playVisibleVideo cast this back to StaggeredGridLayoutManager and pass
        // IntArray(2), one slot per column.
        feed_recycler.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        feed_recycler.setHasFixedSize(true)
        feed_recycler.adapter = adapter
        emptyView = EmptyHolderView(requireContext())
        // The empty view starts blank; showGoodsList or onError fills it in when a load ends with
        // no items.
        adapter?.setEmptyView(emptyView!!)
    }

    override fun initData() {
        // Paired with unregister in onDestroyView; onLike only receives events while registered.
        EventBus.getDefault().register(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(OnLoadMoreListener {
            // Without a group code no page is requested and pageIndex stays unchanged.
            if (!TextUtils.isEmpty(goodsGroupType)) {
                pageIndex++
                presenter.loadGoodsGroup(goodsGroupType!!, pageIndex, true)
            }
        })

        feed_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The 500 ms delay lets the layout settle. The context check skips reporting
                    // if the fragment was detached in the meantime.
                    recyclerView.postDelayed({
                        val ctx = context ?: return@postDelayed
                        ExposureReporter(
                            ctx,
                            recyclerView.layoutManager as StaggeredGridLayoutManager,
                            adapter!!
                        ).reportExposure(pageIndex)
                    }, 500L)

                    playVisibleVideo(recyclerView.layoutManager as StaggeredGridLayoutManager)
                }

                // The entrance is active only while idle; any drag or fling turns it off.
                if (activity is MainActivity) {
                    (activity as MainActivity).setFeedEntranceActive(newState == RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        })
    }

    override fun initContent() {
        if (feed_recycler != null) {
            val layoutManager = feed_recycler.layoutManager as StaggeredGridLayoutManager
            val firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(IntArray(2))
            // Scrolls back only when the first column's first visible item is below the top, so a
            // list already at the top is left alone.
            if (firstVisibleItemPositions[0] > 0) {
                feed_recycler.scrollToPosition(0)
            }
        }
    }

    override fun onPrepared() {
        visible = true
        // First visit loads page 1 in replace mode and creates the video view; later visits only
        // resume the existing video.
        if (!isDataLoaded) {
            if (!TextUtils.isEmpty(goodsGroupType)) {
                pageIndex = 1
                presenter.loadGoodsGroup(goodsGroupType!!, pageIndex, false)
            }
            initVideoLayoutParams()
        }
        videoView?.onPageEnter()
    }

    override fun onCompleted() {
        visible = false
        videoView?.onPageLeave()
    }

    override fun showGoodsList(list: List<GoodsDetail>?, isLoadMore: Boolean) {
        isDataLoaded = true
        // An empty load-more ends paging. If the adapter holds nothing, the theme's no-data icon
        // is shown. The early return skips video and price reporting.
        if (list.isNullOrEmpty()) {
            if (isLoadMore) {
                adapter?.loadMoreModule?.loadMoreEnd()
            }

            if (adapter?.data?.size == 0) {
                emptyView?.run {
                    val drawable = ThemeUtils.getThemeDrawable(
                        R.attr.attr_icon_no_data, activity)
                    setImageDrawable(drawable)
                    setText("暂无数据")
                    hideButton()
                }
            }
            return
        } else {
            if (isLoadMore) {
                adapter?.loadMoreModule?.loadMoreComplete()
                adapter?.addData(list as Collection<GoodsDetail>)
            } else {
                // Page 1 replaces the whole list; itemData is told the new count first.
                itemData?.onItemSelected(list.size)
                adapter?.setList(list)
            }
        }
        // Delayed so item views exist before a video is chosen; the null check covers the view
        // being destroyed within the 500 ms.
        feed_recycler?.postDelayed(
            Runnable {
                if (feed_recycler != null) {
                    val layoutManager = feed_recycler.layoutManager as StaggeredGridLayoutManager
                    playVisibleVideo(layoutManager)
                }
            },
            500
        )

        QidianReporter.reportExhibitionPrice(context,
            "RecommendFragment",
            "M7001|34573")
    }

    override fun showLikeResult(response: BaseResponse<SkuLikeResponse>) {
    }

    override fun onError() {
        val presenter = presenter
        // Restarts from page 1 in replace mode. presenter is copied to a local so the null check
        // holds for the call.
        if (!TextUtils.isEmpty(goodsGroupType) && presenter != null) {
            pageIndex = 1
            presenter.loadGoodsGroup(goodsGroupType!!, pageIndex, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLike(event: RecommendLikeEvent) {
        // Events are dropped while the fragment is hidden or when they come from another source,
        // so only the visible group tab sends the like to the server.
        if (!visible) {
            return
        }
        //只处理来源为group的收藏事件
        if (event.source != "group") {
            return
        }
        presenter.likeSku(event.skuId, event.likeFlag)
        //1.找出sku的位置,直接更新后notify
        if (adapter == null) {
            return
        }
        // Position -1 means unknown, so the first item with the skuId is updated and the scan
        // stops. For example, likeFlag 1 on likeNum 5 gives 6; any other flag gives 4.
        if (event.position == -1) {
            adapter!!.data.forEachIndexed { index, goodsDetail ->
                if (goodsDetail.skuId == event.skuId) {
                    val itemDetail = adapter!!.data[index]
                    if (itemDetail != null && itemDetail.skuId == event.skuId) {
                        itemDetail.likeFlag = event.likeFlag
                        itemDetail.likeNum = if (event.likeFlag == 1) {
                            itemDetail.likeNum + 1
                        } else {
                            itemDetail.likeNum - 1
                        }
                        adapter!!.notifyItemChanged(index)
                    }
                    return
                }
            }
        } else {
            // A known position is used only when it is in range and still holds the same skuId, so
            // a stale position after the list changes is ignored.
            if (event.position < adapter!!.data.size) {
                val itemDetail = adapter!!.data[event.position]
                if (itemDetail != null && itemDetail.skuId == event.skuId) {
                    itemDetail.likeFlag = event.likeFlag
                    itemDetail.likeNum = if (event.likeFlag == 1) {
                        itemDetail.likeNum + 1
                    } else {
                        itemDetail.likeNum - 1
                    }
                    adapter!!.notifyItemChanged(event.position)
                }
            }
        }
    }

    override fun onError(error: Throwable?) {
        super.onError(error)
        // With no items loaded, the empty view shows a network image and a refresh button wired to
        // RetryClickListener; otherwise showNetworkError is used.
        if (error is UnknownHostException || error is ConnectException)
        // 无网络异常
        {
            if (adapter != null) {
                if (adapter!!.data != null && adapter!!.data.size == 0) {
                    if (emptyView != null) {
                        emptyView!!.setImage(R.mipmap.order_net_work_list)
                        emptyView!!.setText("请检查网络")
                        emptyView!!.setButton("刷新", RetryClickListener)
                    }
                } else {
                    showNetworkError()
                }
            } else {
                showNetworkError()
            }
        }
        // Runs for any error: a pending load-more is marked failed and pageIndex steps back so the
        // retry requests the same page.
        if (adapter?.loadMoreModule?.isLoading!!) {
            pageIndex--
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    override fun onComplete() {
        super.onComplete()
        // Acts only when no result handler has moved load-more out of its loading state. Once
        // showGoodsList has called loadMoreComplete or loadMoreEnd, this does nothing.
        if (adapter?.loadMoreModule?.isLoading!!) {
            pageIndex--
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun initVideoLayoutParams() {
        // One video view serves the whole fragment. It is sized as a square of item width and
        // moved between items by playVisibleVideo.
        videoView = VideoMuteHelper.createVideoView()
        videoLayoutParams = RelativeLayout.LayoutParams(
            RecommendGoodsAdapter.getItemWidth(), RecommendGoodsAdapter.getItemWidth())
    }

    private fun playVisibleVideo(layoutManager: StaggeredGridLayoutManager) {
        if (adapter!!.data.isEmpty()) {
            return
        }

        // Takes the first completely visible item of each column.
        val firstPositions = layoutManager.findFirstCompletelyVisibleItemPositions(IntArray(2))
        if (firstPositions.isEmpty() || firstPositions[0] < 0 && firstPositions[1] < 0) {
            return
        }
        var url: String? = null
        var firstPosition = 0
        // Picks the first in-range position whose item has a cutVideoUrl, and otherwise leaves url
        // empty. For example, positions [0, 1] where only item 1 has a URL select 1.
        for (position in firstPositions) {
            if (position >= 0 && position < adapter!!.data.size) {
                url = adapter!!.data[position].cutVideoUrl
                firstPosition = position
                if (!url.isNullOrEmpty()) {
                    break
                }
            }
        }

        LogUtils.d("video url = $url")
        // With no video in view, playback is stopped and hidden, and the position is cleared so a
        // later video will attach.
        if (url.isNullOrEmpty()) {
            videoView?.apply {
                stop()
                alpha = 0f
            }
            getCardView().alpha = 0f
            playingPosition = -1
            return
        }

        // If the same item is still first, it keeps playing without a restart.
        if (playingPosition == firstPosition) {
            return
        }
        playingPosition = firstPosition


        videoView?.run {
            stop()
            alpha = 0f
        }
        getCardView().alpha = 0f

        LogUtils.d("first position = $playingPosition, view type = ${adapter?.getItemViewType(
            playingPosition)}")
        // Only view type 100 hosts the video. For other types the player stays stopped and hidden,
        // yet playingPosition still records the item.
        if (adapter?.getItemViewType(playingPosition) == 100) {

            val playingItem = layoutManager.findViewByPosition(playingPosition)
            val contentLayout = playingItem?.findViewById<RelativeLayout>(R.id.goods_content_rv)

            (videoView?.parent as? ViewGroup)?.removeView(videoView)
            (getCardView().parent as? ViewGroup)?.removeView(getCardView())

            getCardView().addView(videoView, videoLayoutParams)
            contentLayout?.addView(getCardView(), videoLayoutParams)

            videoView?.run {
                setVideoPath(url)
                setOnPlayerStateChanged(object : OnPlayerStateListener {
                    override fun onProgressChanged(i: Int, j: Int, k1: Int) {
                    }

                    override fun onCompletion(player: IMediaPlayer2) {

                    }

                    override fun onInfo(player: IMediaPlayer2, j: Int, k: Int) {

                    }

                    override fun onPrepared(player: IMediaPlayer2) {
                        // Both views stay transparent until prepared, so the item's own content
                        // shows until then; playback is then muted and looped.
                        alpha = 1f
                        getCardView().alpha = 1f
                        //设置是否开启静音播放,true:静音播放
                        setPlayerMute(true)
                        setLooping(true)
                    }

                    override fun onError(player: IMediaPlayer2?, type: Int, index: Int) {
                        LogUtils.e("video play $type, $index")
                    }
                })
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_home_item_fragment
    }

    override fun showGoodsList(list: ArrayList<GoodsDetail>?, isLoadMore: Boolean) {
        // Forwards to the List overload.
        showGoodsList(list as List<GoodsDetail>?, isLoadMore)
    }

    override fun showContentLikeResult(response: BaseResponse<String>) {
    }

    fun initListener() {
    }

    fun onRefresh() {
    }

}
