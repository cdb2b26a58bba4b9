/*
 * Shows a paged list of benefit orders in a RecyclerView inside a pull-to-refresh layout.
 * Pull-to-refresh, load-more, onPrepared and the empty view's retry button each set page and then
 * call presenter.loadBenefitList. Results come back through showBenefits and failures through
 * onError, and both read that same page to choose between replacing and appending rows and to pick
 * which refresh-layout animation to finish. An empty first page shows a no-data placeholder. A
 * network failure shows a retry placeholder only while the list has no rows.
 */
package com.brivira.pro.business.mine.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.mine.adapter.BenefitAdapter
import com.brivira.pro.business.mine.model.BenefitOrderResponse
import com.brivira.pro.business.mine.model.BenefitVirtualResponse
import com.brivira.pro.business.mine.presenter.BenefitPresenterImpl
import com.brivira.pro.utils.ThemeUtils
import com.brivira.pro.view.commonUI.EmptyHolderView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.net.ConnectException
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.fragment_benefit_set_meal.*

class SetMealBenefitFragment : BenefitItemBaseFragment() {
    // Created in initViews; the null-safe calls elsewhere tolerate its absence.
    private var adapter: BenefitAdapter? = null
    private var emptyView: EmptyHolderView? = null

    // Page number shared by refresh, load-more and the retry button; showBenefits and onError
    // both branch on it, so it must be set before each load call.
    private var page: Int = 1

    override fun getLayoutId() = R.layout.fragment_benefit_set_meal

    override fun onPlayStateChanged(isPlaying: Boolean) {

    }

    override fun initViews(view: View) {
        adapter = BenefitAdapter()
        recycler_set_meal.layoutManager = LinearLayoutManager(context)
        recycler_set_meal.adapter = adapter
        // Created only while the fragment has a context; with no context, the adapter gets no
        // empty view and the placeholder branches below do nothing.
        emptyView = context?.let { EmptyHolderView(it) }
        emptyView?.let { adapter?.setEmptyView(it) }
        refresh_meal_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Restarts from the first page, so showBenefits replaces the rows instead of
                // appending.
                page = 1
                presenter.loadBenefitList(page)
            }

        })

        refresh_meal_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page advances before the request; if it fails, onError steps back, e.g. a
                // failed page 3 leaves page at 2, so the next swipe asks for 3 again.
                page += 1
                presenter.loadBenefitList(page)
            }
        })
        refresh_meal_header.setColorSchemeColors(*intArrayOf(resources.getColor(R.color.yellow_5e)))
    }

    override fun createPresenter(): BenefitPresenterImpl {
        return createBenefitPresenter()
    }

    protected fun createBenefitPresenter(): BenefitPresenterImpl {
        return BenefitPresenterImpl()
    }

    override fun initData() {
    }

    override fun initListeners() {
    }

    // Each call restarts from page 1.
    override fun onPrepared() {
        page = 1
        presenter.loadBenefitList(page)
    }

    // Four cases. An empty page 1 clears the list and shows the no-data placeholder. An empty
    // later page marks the end of data. A non-empty page 1 replaces the rows. A non-empty later
    // page appends them.
    override fun showBenefits(orderResponse: List<BenefitOrderResponse>) {
        if (orderResponse.isEmpty()) {
            if (page == 1) {
                refresh_meal_layout.finishRefreshWithNoMoreData()
                // Setting the empty list lets the adapter display its empty view. That view is
                // then restyled as no-data with its button hidden, which removes any retry button
                // onError put there.
                adapter?.setList(orderResponse)
                emptyView?.let {
                    it.setImageDrawable(ThemeUtils.getThemeDrawable(R.attr.attr_icon_no_data, activity))
                    it.setGravity(Gravity.CENTER)
                    it.setText("什么都没有~")
                    it.hideButton()
                }
            } else {
                // Existing rows stay and further load-more is disabled.
                refresh_meal_layout.finishLoadMoreWithNoMoreData()
            }
        } else {
            if (page == 1) {
                refresh_meal_layout.finishRefresh()
                adapter?.setList(orderResponse)
            } else {
                refresh_meal_layout.finishLoadMore()
                adapter?.addData(orderResponse)
            }
        }
    }

    override fun onError() {
    }

    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        if (e is UnknownHostException || e is ConnectException) {
            // Only an empty list turns the placeholder into a network-error panel with a refresh
            // button; with rows present they stay visible and showNetworkError is used.
            if (adapter?.data?.size!! <= 0) {
                emptyView?.let {
                    it.setImage(R.mipmap.order_net_work_list)
                    it.setText("请检查网络")
                    it.setButton("刷新") {
                        // The retry reloads from page 1.
                        page = 1
                        presenter.loadBenefitList(page)
                    }
                }
            } else {
                showNetworkError()
            }
        }
        // Runs for every error, not only network ones, so the refresh or load-more animation
        // always ends.
        if (page == 1) {
            refresh_meal_layout.finishRefresh()
        } else {
            page -= 1
            // Undoes the increment from onLoadMore and ends load-more as unsuccessful.
            refresh_meal_layout.finishLoadMore(false)
        }
    }

    override fun onRetry() {
    }

    override fun showVirtualBenefits(virtualResponse: List<BenefitVirtualResponse>, pageIndex: Int) {

    }


    companion object {
        /**
         * factory method
         *
         * @param title title stored in the fragment arguments
         * @return fragment instance
         */
        @JvmStatic
        fun newInstance(title: String): SetMealBenefitFragment {
            val fragment = SetMealBenefitFragment()
            val args = Bundle()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }
}
