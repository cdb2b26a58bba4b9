/*
 * Home index tab that shows grouped goods in a ParentRecyclerView inside a SmartRefreshLayout.
 * initViews shows the loading indicator and installs the HomeAdapter. The no-argument onError
 * starts the load chain through the presenter. showGoodsActivity then stores the top activities
 * and requests the goods groups. showGoodsGroups passes both lists to the adapter, stops loading
 * and refresh, and scrolls to the top after 300 ms. If that load is requested before the presenter
 * exists, it is deferred through loadPending until initData runs.
 */
package com.brivira.pro.business.recommend

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivira.pro.R
import com.brivira.pro.business.recommend.event.HomeRefreshEvent
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.HomeBrandResponse
import com.brivira.pro.business.recommend.model.TabGroupResponse
import com.brivira.pro.business.recommend.model.TopActivityResponse
import com.brivira.pro.business.recommend.presenter.RecommendGoodsPresenter
import com.brivira.pro.home.adapter.HomeAdapter
import com.brivira.pro.home.recycler.ParentRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus

class HomeMainIndexItemFragment :  HomeMainBaseFragment()  {

    override fun showBrandList(list: List<HomeBrandResponse>?) {

    }

    override fun showSkuDetail(goodsDetail: GoodsDetail?) {

    }

    override fun showGoodsList(list: List<GoodsDetail>?) {

    }

    private var mGoodsItems: List<TabGroupResponse>? = null

    private var mAdapter: HomeAdapter? = null

    override fun createPresenter(): RecommendGoodsPresenter = RecommendGoodsPresenter()

    /**
     * Only scrolls to the top. The safe calls make it do nothing when the recycler is missing or
     * its layout manager is not a LinearLayoutManager.
     */
    override fun loadData() {
        (findCachedView(R.id.parent_recycler) as ParentRecyclerView?)?.layoutManager?.apply {
            (this as? LinearLayoutManager)?.scrollToPosition(0)
        }
    }

    fun getParentRecycler() = findCachedView(R.id.parent_recycler) as ParentRecyclerView?

    override fun getLayoutId(): Int = R.layout.layout_home_main_index_item_fragment

    override fun initData() {
        (findCachedView(R.id.refresh_layout) as SmartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Subscribers to HomeRefreshEvent receive the pull; this fragment itself only
                // scrolls back to the top. The spinner stays until finishRefresh is called in
                // showGoodsGroups, onError(e), onComplete or onRetry.
                EventBus.getDefault().post(HomeRefreshEvent(true))

                loadData()
            }

        })
        // Consumes a load that onError() deferred while the presenter was still null, and starts
        // it now.
        if (loadPending) {
            loadPending = false
            onError()
        }
    }

    /**
     * The loading indicator stays until showGoodsGroups, onError(e) or onComplete hides it.
     */
    override fun initViews(view: View) {
        showLoading()

        (findCachedView(R.id.parent_recycler) as ParentRecyclerView).setHasFixedSize(true)

        (findCachedView(R.id.parent_recycler) as ParentRecyclerView).layoutManager = LinearLayoutManager(context)
        // The adapter starts empty; updateData in showGoodsGroups fills it.
        mAdapter = HomeAdapter(this)
        (findCachedView(R.id.parent_recycler) as ParentRecyclerView).adapter = mAdapter
    }

    override fun initListeners() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }
    override fun onPlayStateChanged(paused: Boolean) {
    }

    /**
     * Null or empty groups still reach the adapter as an empty list, so old rows are replaced. The
     * activities passed along are whatever showGoodsActivity stored before it requested these
     * groups.
     */
    override fun showGoodsGroups(groups: List<TabGroupResponse>?) {
        hideLoading()
        (findCachedView(R.id.refresh_layout) as SmartRefreshLayout).finishRefresh()

        if (groups.isNullOrEmpty())
            mAdapter?.updateData(emptyList(), mTopActivity)
        else
            mAdapter?.updateData(groups, mTopActivity)

        // Kept exactly as received, including null; hasItemsChanged compares against this list.
        mGoodsItems = groups

        //延迟回到顶部
        (findCachedView(R.id.parent_recycler) as ParentRecyclerView).postDelayed(object : Runnable {
            // The recycler is looked up again inside the runnable, so if the view has gone within
            // the 300 ms the safe call skips the scroll.
            override fun run() {
                (findCachedView(R.id.parent_recycler) as ParentRecyclerView?)?.layoutManager?.run {
                    (this as LinearLayoutManager).scrollToPosition(0)
                }
            }
        }, 300)
    }

    /**
     * 上部的activity
     */
    private var mTopActivity: List<TopActivityResponse> = emptyList()

    override fun showGoodsActivity(activity: List<TopActivityResponse>?) {
        // For example, null and an empty list both become emptyList(), so mTopActivity is never
        // null.
        mTopActivity = if (activity.isNullOrEmpty()) {
            emptyList()
        } else {
            activity
        }

        // Chained here so the groups arrive only after the activities above are stored.
        presenter.loadGoodsGroups(1, 1)
    }

    override fun onPrepared() {

    }

    override fun onCompleted() {

    }

    /**
     * finishRefresh runs only when a pull-to-refresh is active; a first load just hides the
     * indicator.
     */
    override fun onError(e: Throwable?) {
        super.onError(e)
        hideLoading()

        if ((findCachedView(R.id.refresh_layout) as SmartRefreshLayout).isRefreshing)
            (findCachedView(R.id.refresh_layout) as SmartRefreshLayout).finishRefresh()
    }

    override fun onComplete() {
        super.onComplete()
        hideLoading()

        if ((findCachedView(R.id.refresh_layout) as SmartRefreshLayout).isRefreshing)
            (findCachedView(R.id.refresh_layout) as SmartRefreshLayout).finishRefresh()
    }

    /**
     * Example: stored [A, B] and new [A, B] with equal code, name, subtitle and both images gives
     * false. A size mismatch, any differing field, or a stored list that is null or empty gives
     * true.
     */
    private fun hasItemsChanged(lastItems: List<TabGroupResponse>): Boolean {
        return !(mGoodsItems?.isEmpty() == false && lastItems.size == mGoodsItems?.size &&
            lastItems.withIndex().all { (index, group) ->
                mGoodsItems?.get(index)?.let{
                    group.groupCode == it.groupCode &&
                    group.groupName == it.groupName &&
                    group.extSubTitle == it.extSubTitle &&
                    group.extImg1 == it.extImg1 &&
                    group.extImg2 == it.extImg2 } ?: false
            })
    }

    override fun onError() {
        // Before the view (and its presenter) exists, initData starts the load instead.
        if (presenter == null) {
            // initData checks this flag and repeats the call once the view exists.
            loadPending = true
            return
        }
        presenter.loadGoodsActivity("")
    }

    private var loadPending = false

    /**
     * Stops a running refresh only; it starts no new request.
     */
    override fun onRetry() {
        findCachedView(R.id.refresh_layout)?.let{
            if ((findCachedView(R.id.refresh_layout) as SmartRefreshLayout).isRefreshing) {
                (findCachedView(R.id.refresh_layout) as SmartRefreshLayout).finishRefresh()
            }
        }
    }

    companion object {

        /**
         * Held in the companion, so every instance reads and writes the same selected tab.
         */
        private var mTab = 0

        fun newInstance(): HomeMainIndexItemFragment {
            val args = Bundle()
            val fragment = HomeMainIndexItemFragment()

            fragment.arguments = args
            return fragment
        }

        fun setSelectedTab(pos: Int){
            mTab = pos
        }

        fun getSelectedTab(): Int{
            return mTab
        }
    }

    /**
     * super.onDestroyView already calls clearViewCache, which dispatches to the override below;
     * clearing the emptied map again changes nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        //清除view缓存
        clearViewCache()
    }

    override fun clearViewCache(){
        viewCache?.clear()
    }

    /**
     * Same memoized lookup as the base, but stored in this class's viewCache below. The base's
     * private map and this one are separate, so all lookups here go through this class's map.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        var view = viewCache!![id]
        if (view == null) {
            view = getView()?.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    private var viewCache:HashMap<Int, View?>? = null
}
