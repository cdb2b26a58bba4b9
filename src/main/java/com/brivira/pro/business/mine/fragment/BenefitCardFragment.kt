/*
 * Shows virtual benefit cards in a RecyclerView inside a SmartRefreshLayout, fetched through the
 * presenter's loadVirtualList. A plain load with 0 is started from initListeners, onPrepared and
 * the network-error retry button. Pull-to-refresh asks with 1 and load-more with 2, each first
 * recording its gesture in refreshMode. Results arrive in showVirtualBenefits, which replaces or
 * appends adapter data and closes the matching indicator. Failures arrive in onError, which
 * reshapes the empty view or calls showNetworkError; both callbacks act on the adapter and
 * emptyView built in initViews.
 */
package com.brivira.pro.business.mine.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.mine.adapter.BenefitVirtualAdapter
import com.brivira.pro.business.mine.model.BenefitOrderResponse
import com.brivira.pro.business.mine.model.BenefitVirtualResponse
import com.brivira.pro.business.mine.presenter.BenefitPresenterImpl
import com.brivira.pro.utils.ThemeUtils
import com.brivira.pro.view.commonUI.EmptyHolderView
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.net.ConnectException
import java.net.UnknownHostException
import kotlin.jvm.JvmStatic

class BenefitCardFragment : BenefitItemBaseFragment() {

    /**
     * Null when context or activity was missing in initViews; every use after that goes through a
     * safe call.
     */
    private var adapter: BenefitVirtualAdapter? = null
    /**
     * One shared empty-state holder: the no-data look and the no-network look both reconfigure
     * this same instance.
     */
    private var emptyView: EmptyHolderView? = null
    /**
     * Last load gesture: 0 until one happens, 1 after pull-to-refresh, 2 after load-more; it is
     * never reset, so a later 0-load still finishes the indicator of the last gesture.
     */
    private var refreshMode=0

    override fun createPresenter(): BenefitPresenterImpl = createBenefitPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_benefit_card

    override fun initData() {

    }

    override fun initViews(view: View?) {
        // The adapter needs both a context and the hosting activity, so it is only built when both
        // are attached.
        adapter = if (context != null && activity != null) {
            BenefitVirtualAdapter(context!!, activity!!)
        } else {
            null
        }
        val recyclerCat = requireView().findViewById<RecyclerView>(R.id.recycler_benefit_cat)
        recyclerCat.layoutManager = LinearLayoutManager(context)
        recyclerCat.adapter = adapter
        emptyView = context?.let { EmptyHolderView(it) }
        adapter?.setEmptyView(emptyView!!)

        // Mode 1 is stored before the request, so the result callback knows to call finishRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_card_layout).setOnRefreshListener {
            refreshMode=1
            presenter.loadVirtualList(1)
        }
        // Mode 2 likewise leads to finishLoadMore on success or finishLoadMore(false) on error.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_card_layout).setOnLoadMoreListener {
            refreshMode=2
            presenter.loadVirtualList(2)
        }
        requireView().findViewById<MaterialHeader>(R.id.refresh_card_header)
            .setColorSchemeColors(*intArrayOf(resources.getColor(R.color.yellow_5e)))

    }

    override fun initListeners() {
        // The first load uses 0, which showVirtualBenefits treats the same as page 1.
        presenter.loadVirtualList(0)
    }

    protected fun createBenefitPresenter(): BenefitPresenterImpl {
        return BenefitPresenterImpl()
    }

    override fun showVirtualBenefits(virtualResponse: List<BenefitVirtualResponse>,pageNo:Int) {


        // Empty result on a first page (0 or 1) clears the list and gives the empty view its
        // no-data look; on a later page only the footer is closed as having no more data, and the
        // shown cards stay.
        if(virtualResponse.isNullOrEmpty()){
            if (pageNo==1||pageNo==0){
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_card_layout).finishRefreshWithNoMoreData()
                // Setting the empty list removes cards left from an earlier load, for example
                // after a refresh that now returns nothing.
                adapter?.setList(virtualResponse)
                emptyView?.apply {
                    this.setImageDrawable(ThemeUtils.getThemeDrawable(R.attr.attr_icon_no_data, activity))
                    setGravity(Gravity.CENTER)
                    setText("什么都没有~")
                    hideButton()
                }
            }else{
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_card_layout).finishLoadMoreWithNoMoreData()
            }
        }else{
            // With refreshMode 0, neither indicator is finished here.
            when(refreshMode){
                1->requireView().findViewById<SmartRefreshLayout>(R.id.refresh_card_layout).finishRefresh()
                2->requireView().findViewById<SmartRefreshLayout>(R.id.refresh_card_layout).finishLoadMore()
            }
            // A first page (the tab shown again, a refresh) replaces the cards; a later page appends.
            if (pageNo == 1 || pageNo == 0) adapter?.setList(virtualResponse) else adapter?.addData(virtualResponse)
        }
    }


    override fun onError(e: Throwable?) {
        super.onError(e)
        // Only connection-level failures reshape the empty view; any other error just closes the
        // indicator below after the base handling.
        if (e is UnknownHostException || e is ConnectException) {
            // no item
            val itemCount = adapter?.data?.size!!
            // With no cards shown, the empty view becomes a retry panel whose button reloads with
            // 0; with cards present, showNetworkError is used and the list is left as it is.
            if (itemCount <= 0) {
                emptyView?.apply {
                    setImage(R.mipmap.order_net_work_list)
                    setText("请检查网络")
                    setButton("刷新") {
                        presenter.loadVirtualList(0)
                    }
                }
            } else {
                showNetworkError()
            }
        }
        // The indicator is closed for every error, network or not; load-more passes false so the
        // footer reports failure instead of success.
        when(refreshMode){
            1->requireView().findViewById<SmartRefreshLayout>(R.id.refresh_card_layout).finishRefresh()
            2->requireView().findViewById<SmartRefreshLayout>(R.id.refresh_card_layout).finishLoadMore(false)
        }
        
    }

    override fun onPrepared() {
        // Reloads from 0, so the results replace the list through setList.
        presenter.loadVirtualList(0)
    }

    override fun onPlayStateChanged(playing: Boolean) {

    }

    companion object {
        @JvmStatic
        fun newInstance(title:String): BenefitCardFragment {
            val fragment = BenefitCardFragment()
            val bundle=Bundle()
            bundle.putString("title",title)
            fragment.arguments=bundle
            return fragment
        }
    }

    /**
     * No-op: this fragment does not show order lists from the shared contract.
     */
    override fun showBenefits(orderResponse: List<BenefitOrderResponse>) {
    }

    override fun onRetry() {
    }
    override fun onCompleted() {

    }

    override fun onError() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
