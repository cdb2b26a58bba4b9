/*
 * Lists the user's liked goods in a two-column staggered grid with pull-to-refresh and load-more
 * paging. A refresh, an auto-refresh and onResume load page 1 and replace the list, while
 * load-more loads the next page and appends it through showLikedSkus. A RecommendLikeEvent from
 * this screen's adapter makes onLike find the item's row, store it in currentPosition and send the
 * like change to the presenter. showSkuDetail then removes that row. The EventBus registration
 * made in initViews lasts until onDestroy.
 */
package com.brivira.pro.business.mine

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.presenter.LikedSkuContract
import com.brivira.pro.business.mine.presenter.LikedSkuPresenterImpl
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter
import com.brivira.pro.business.recommend.event.RecommendLikeEvent
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.SkuLikeResponse
import com.brivira.pro.utils.ThemeUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.commonUI.EmptyHolderView
import kotlinx.android.synthetic.main.layout_my_favorite_activty.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.ConnectException
import java.net.UnknownHostException

class MyFavoriteActivity : BaseActivity(),LikedSkuContract.View2{

    private var adapter: RecommendGoodsAdapter? = null

    /**
     * 1-based page number shared by refresh, load-more and onResume. Load-more bumps it before
     * requesting.
     */
    private var page = 1

    private var emptyView: EmptyHolderView? = null

    /**
     * Row of the goods most recently found by onLike, read by showSkuDetail to remove it.
     */
    private var currentPosition = 0

    override fun getLayoutId(): Int {
        return R.layout.layout_my_favorite_activty
    }

    override fun isNightMode(): Boolean {
        return false
    }

    override fun createPresenter(): BaseContract.BasePresenter2<*> {
        return createLikedSkuPresenter()
    }

    override fun initViews() {
        //状态栏设为白色
        window.statusBarColor = resources.getColor(R.color.white)

        tv_title_bar.text = "我的喜欢"

        // Two columns: the grid's span count below (the adapter's item width is half the screen).
        adapter = RecommendGoodsAdapter(this, "like")
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        // With no gap handling the grid does not shift items on its own, so ScrollListener re-runs
        // span assignment whenever the scroll state changes.
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        feed_recycler.layoutManager = staggeredGridLayoutManager
        feed_recycler.setHasFixedSize(true)
        feed_recycler.adapter = adapter

        feed_recycler.addOnScrollListener(ScrollListener(staggeredGridLayoutManager))
        refresh_layout.setOnRefreshListener {
            page = 1
            (presenter as LikedSkuPresenterImpl).loadLikedSkus(page,false)
        }
        refresh_layout.setOnLoadMoreListener {
            page += 1
            (presenter as LikedSkuPresenterImpl).loadLikedSkus(page,true)
        }
        // Spreads a one-element array into the vararg, giving the refresh spinner a single color.
        refresh_header.setColorSchemeColors(*intArrayOf(resources.getColor(R.color.yellow_5e)))
        emptyView = EmptyHolderView(this)

        // The adapter shows this view whenever its data is empty, and the response handlers below
        // swap its image and text.
        adapter?.setEmptyView(emptyView!!)

        iv_back.setOnClickListener {
            onBackPressed()
        }

        // Needed for onLike to receive events. Unregistered in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        // Triggers the refresh listener, which loads page 1.
        refresh_layout.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground reloads page 1, and that response replaces any pages
        // loaded before.
        page = 1
        (presenter as LikedSkuPresenterImpl).loadLikedSkus(page,false)
    }

    /**
     * 滚动监听
     */
    private class ScrollListener constructor(private val manager: StaggeredGridLayoutManager): RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            manager.invalidateSpanAssignments()
        }

    }

    protected fun createLikedSkuPresenter(): LikedSkuPresenterImpl {
        return LikedSkuPresenterImpl()
    }

    override fun showLikedSkus(list: ArrayList<GoodsDetail>?,loadMore: Boolean) {
        // Empty plus load-more just stops the footer and keeps the rows. Empty plus refresh clears
        // the list and shows the no-data state.
        if(list == null || list.isNullOrEmpty()){
            if(loadMore){
                refresh_layout.finishLoadMore()
            }else{
                refresh_layout.finishRefreshWithNoMoreData()
                adapter?.replaceData(ArrayList())
                if(adapter?.data?.size == 0){
                    emptyView?.setImageDrawable(ThemeUtils.getThemeDrawable(R.attr.attr_icon_no_data,this@MyFavoriteActivity))
                    emptyView?.setText("暂无关注")
                    emptyView?.hideButton()
                }
            }
        }else{
            // A non-empty load-more page is appended, while a non-empty refresh replaces
            // everything.
            if(loadMore){
                refresh_layout.finishLoadMore()
                adapter?.addData(list)
            }else{
                refresh_layout.finishRefresh()
                adapter?.replaceData(list)
            }
            // Reported only when a non-empty page arrives.
            QidianReporter.reportExhibitionPrice(this,"MyFavoriteActivity","5PH9|34577")
        }
    }

    override fun showSkuDetail(response: BaseResponse<SkuLikeResponse>?) {
        if(response != null){
            // currentPosition is set in onLike: the un-liked goods leave the list. The bound check
            // keeps a stale index from touching a row that no longer exists.
            if(currentPosition < adapter?.data?.size!!) adapter?.removeAt(currentPosition)
            // Emptied by removing the last liked item, the list shows a different picture and text
            // from the initial no-data state.
            if(adapter?.data?.size == 0){
                emptyView?.setImageDrawable(getDrawable(R.mipmap.icon_no_favor))
                emptyView?.setText("快去点赞吧！")
                emptyView?.hideButton()
            }
        }

    }

    override fun showError(e: Throwable?){
        super<BaseActivity>.showError(e)
        // Only unreachable-host and connection failures change the UI. An empty list gets a
        // network empty state whose button re-runs auto-refresh, and a non-empty list gets
        // showNetworkError.
        if (e is UnknownHostException || e is ConnectException) {
            if(adapter!=null && adapter?.data?.size == 0){
                emptyView?.setImage(R.mipmap.order_net_work_list)
                emptyView?.setText("请检查网络")
                emptyView?.setButton("刷新", View.OnClickListener {
                    refresh_layout.autoRefresh()
                })
            }else{
                showNetworkError()
            }
        }
        // Both spinners are stopped for every error, and finishLoadMore(false) marks the load as
        // failed.
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLike(event: RecommendLikeEvent) {
        // Only events tagged "like", the same tag this screen's adapter is built with, are handled
        // here. This skips events from other lists.
        if(event.source != "like") return
        var index = 0
        // Linear scan that stops at the first row with the event's skuId.
        for (goodsDetail in adapter!!.data) {
            if(goodsDetail.skuId == event.skuId){
                currentPosition = index
                break
            }
            index++
        }
        (presenter as LikedSkuPresenterImpl).likeSku(event.skuId,event.likeFlag)
    }
}
