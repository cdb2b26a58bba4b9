/*
 * Shows goods search results in a two-column staggered grid and appends each further page through
 * the refresh layout's load-more. A search starts from search() or from tapping a suggested or
 * corrected word; each path sets page to 1 and asks SearchPresenterImpl for goods. The presenter
 * answers through showSearchResult, onError and onComplete. Results fill RecommendGoodsAdapter,
 * and an empty-state holder, a tip header and a suggested-word footer are shown or removed
 * depending on what the response carries. Like events from the event bus tagged "search" update
 * the matching item's like count in place.
 */
package com.brivira.pro.business.search

import com.brivira.pro.utils.analytics.QidianReporter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.base.BaseFragment
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter
import com.brivira.pro.business.recommend.event.RecommendLikeEvent
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.SkuLikeResponse
import com.brivira.pro.business.search.model.SearchResponse
import com.brivira.pro.business.search.model.SearchWordsInfo
import com.brivira.pro.business.search.presenter.SearchContract
import com.brivira.pro.business.search.presenter.SearchPresenterImpl
import com.brivira.pro.business.search.view.SearchEmptyHolderView
import com.brivira.pro.business.search.view.SearchRelateWordView
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.ThemeUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.ConnectException
import java.net.UnknownHostException

class SearchFragment : BaseFragment<SearchPresenterImpl>(), SearchContract.SearchView {

    companion object {
        /**
         * Stores the given view in the companion, so one view is shared by every instance, and the
         * last call replaces it; showSearchResult hides it when nothing is found and shows it
         * again when goods arrive.
         */
        @JvmStatic
        fun newInstance(title: String, view: View?): SearchFragment {
            sharedView = view
            return SearchFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                }
            }
        }

        private var sharedView: View? = null
    }

    /**
     * Current query, sort order and category; they are passed to the adapter when it is built and
     * to every presenter request.
     */
    var keyword = ""
    var sortType = "asc"
    var categoryId = 0

    private var adapter: RecommendGoodsAdapter? = null
    /**
     * Number of the last page requested, starting at 1; load-more raises it before each request
     * and onError lowers it again when that request fails.
     */
    private var page = 1
    private var emptyHolderView: SearchEmptyHolderView? = null
    private var relateWordView: SearchRelateWordView? = null
    private var noResultView: TextView? = null

    override fun createPresenter(): SearchPresenterImpl = createSearchPresenter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_search
    }

    protected fun createSearchPresenter(): SearchPresenterImpl = SearchPresenterImpl()

    override fun initViews(view: View) {
        EventBus.getDefault().register(this)
        setupResultList()
    }

    /**
     * Builds a fresh adapter from the current keyword, sortType and categoryId, so each call
     * discards the items already shown; search() relies on this to start from an empty list.
     */
    private fun setupResultList() {
        adapter = RecommendGoodsAdapter("search", keyword, sortType, categoryId)
        // Load-more is meant to start while 6 items are still left to scroll, so the next page is
        // fetched before the user reaches the end.
        adapter?.loadMoreModule?.preLoadNumber = 6
        // Lets the tip header stay visible alongside the empty view instead of one hiding the
        // other.
        adapter?.headerWithEmptyEnable = true

        // Pull-to-refresh is turned off, so load-more is the only gesture that fetches from the
        // presenter.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_search_layout)
            .setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_search_layout)
            .setEnableLoadMore(true)

        requireView().findViewById<RecyclerView>(R.id.search_recycler).run {
            this.layoutManager = StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
            this.setHasFixedSize(true)
            this.adapter = this@SearchFragment.adapter
        }

        // The empty holder is attached once but kept hidden; showSearchResult and onError make it
        // visible only when the adapter holds no items.
        emptyHolderView = SearchEmptyHolderView(requireContext())
        adapter?.setEmptyView(emptyHolderView!!)
        adapter?.emptyLayout?.visibility = View.GONE
    }

    override fun initData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_search_layout)
            .setOnLoadMoreListener {
                page++
                (presenter as SearchPresenterImpl).searchGoods(
                    keyword,
                    sortType,
                    categoryId,
                    page,
                    true
                )
            }
    }

    override fun initListeners() {
        page = 1
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters here because initViews registers on each view creation; this keeps register
        // and unregister calls paired per view.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared view is cleared only when it belongs to this fragment's activity, so a view
        // that another activity set through newInstance is left in place.
        if (sharedView?.context === activity) {
            sharedView = null
        }
    }

    /**
     * Left empty; this screen does not show search words.
     */
    override fun showSearchWords(response: BaseResponse<SearchWordsInfo>) {
    }

    /**
     * Whatever the response holds, the pending load-more is finished first, so the footer spinner
     * stops.
     */
    override fun showSearchResult(response: SearchResponse?, isRefresh: Boolean) {
        hideLoading()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_search_layout).finishLoadMore()
        val goods = response?.goodsDetailVOS
        // The empty state appears only when the adapter holds no items. Example: if page 3 comes
        // back empty after two full pages, the list stays as it is and only the load-more is
        // finished.
        if (goods.isNullOrEmpty()) {
            if (adapter?.data?.size == 0) {
                adapter?.emptyLayout?.visibility = View.VISIBLE
                sharedView?.visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_search_layout)
                    .finishLoadMore()
                emptyHolderView?.run {
                    this.setLayoutStatue(true)
                    // Related words, if the response has any, go into the empty holder's own
                    // container instead of the list footer.
                    showRelateWords(this.getRelateContainer(), response?.relevantWords)
                }
            }
        } else {
            adapter?.emptyLayout?.visibility = View.GONE
            sharedView?.visibility = View.VISIBLE
            // If isRefresh is true (load-more), the goods are appended. If it is false (a new
            // search or a tapped word), they replace the list.
            if (isRefresh) {
                adapter?.addData(goods)
            } else {
                adapter?.setList(goods)
            }
            // A non-empty showWordOne means the results are for a substituted word, so a tip
            // naming it is added as a header; otherwise any earlier tip is removed.
            response?.showWordOne.let {
                if (it.isNullOrEmpty()) {
                    hideNoResultTip()
                } else {
                    showNoResultTip(it!!)
                }
            }

            // Related words shown alongside results go into a list footer, which also turns
            // load-more off; if there are none, the footer is removed and load-more turns back on.
            response?.relevantWords.let {
                if (it.isNullOrEmpty()) {
                    hideRelateWords()
                } else {
                    showAlternateWords(it!!)
                }
            }
            // Reports the logged-in pin, the returned goods and the keyword as one map event, then
            // reports an exhibition event, both under this screen's name.
            val mp = HashMap<String, Any>()
            val loginHelper = LoginUtils.getLoginHelper()
            val loginPin = loginHelper.pin
            mp["staid"] = loginPin
            mp["puvid"] = response?.goodsDetailVOS ?: ""
            mp["matid"] = keyword
            QidianReporter.reportMapEvent(
                this.context,
                "NZ77|29679",
                "MXXQSearchFragment", mp
            )
            QidianReporter.reportExhibitionPrice(this.context, "MXXQSearchFragment", "12X7|34590");
        }
    }

    /**
     * Places the shared related-word view inside the empty holder. It does nothing for a null or
     * empty list, so the divider and container stay as they were.
     */
    private fun showRelateWords(group: ViewGroup?, words: List<String>?) {
        if (words.isNullOrEmpty()) {
            return
        }
        emptyHolderView?.getDividerView()?.visibility = View.VISIBLE
        group?.run {
            group.visibility = View.VISIBLE
            if (this@SearchFragment.relateWordView == null) {
                this@SearchFragment.relateWordView =
                    SearchRelateWordView(this@SearchFragment.requireContext())
            }
            relateWordView?.showRelatedWords("",
                words, false, object : RelateWordClickListener {
                    override fun onRelateWordClick(word: String) {
                        requireView().findViewById<RecyclerView>(R.id.search_recycler)
                            .scrollToPosition(0)
                        searchWord(word)
                    }
                })
            (relateWordView?.parent as? ViewGroup)?.run { this.removeView(relateWordView) }
            group.removeAllViews()
            group.addView(relateWordView)
        }
    }

    /**
     * Left empty; related words are placed by showRelateWords and showAlternateWords instead.
     */
    override fun showRelatedWords(words: List<String>?) {

    }

    private fun showAlternateWords(words: List<String>?) {
        if (words.isNullOrEmpty()) {
            return
        }
        // Load-more is turned off while the alternate-word footer is shown; hideRelateWords turns
        // it back on.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_search_layout)
            .setEnableLoadMore(false)
        if (relateWordView == null) {
            relateWordView = SearchRelateWordView(requireContext())
        }
        relateWordView?.showRelatedWords("换个词搜搜",
            words, true, object : RelateWordClickListener {
                override fun onRelateWordClick(word: String) {
                    requireView().findViewById<RecyclerView>(R.id.search_recycler)
                        .scrollToPosition(0)
                    searchWord(word)
                }
            })
        (relateWordView?.parent as? ViewGroup)?.run { this.removeView(relateWordView) }
        adapter?.removeFooterView(relateWordView!!)
        adapter?.addFooterView(relateWordView!!)
    }

    private fun hideRelateWords() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_search_layout)
            .setEnableLoadMore(true)
        (relateWordView?.parent as? ViewGroup)?.run { this.removeView(relateWordView) }
    }

    /**
     * The tip TextView is built once and reused; later calls only replace its text and move it
     * back into the header.
     */
    private fun showNoResultTip(word: String) {
        if (noResultView == null) {
            noResultView = TextView(requireContext())
            noResultView?.textSize = 12f
            noResultView?.setTextColor(
                ThemeUtils.getThemeColor(
                    R.attr.attr_color_common_text_level2,
                    requireContext()
                )
            )
            noResultView?.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    this.setMargins(
                        SizeUtils.dp2px(8f),
                        SizeUtils.dp2px(12f),
                        SizeUtils.dp2px(18f),
                        SizeUtils.dp2px(20f)
                    )
                }
        }
        // The tip is three parts: a lead-in quoting the current keyword, the substituted word as a
        // colored tappable link, and a closing phrase.
        val tip = SpannableString("哟~ 没有找到与\"$keyword\"相关的商品，为您展示\"")
        val link = SpannableString(word)
        link.setSpan(
            (ForegroundColorSpan(
                ThemeUtils.getThemeColor(
                    R.attr.attr_color_common_text_level1,
                    requireContext()
                )
            )),
            0,
            link.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        link.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    requireView().findViewById<RecyclerView>(R.id.search_recycler)
                        .scrollToPosition(0)
                    searchWord(word)
                }

                // The underline is removed so that the link is marked only by its color.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            },
            0,
            link.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val left = SpannableString("\"的相关商品")
        val builder = SpannableStringBuilder()
        builder.append(tip).append(link).append(left)
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        noResultView?.movementMethod = LinkMovementMethod.getInstance()
        noResultView?.text = builder
        noResultView?.run {
            (noResultView!!.parent as? ViewGroup)?.removeView(noResultView)
            adapter?.addHeaderView(noResultView!!)
        }
    }

    private fun hideNoResultTip() {
        (noResultView?.parent as? ViewGroup)?.removeView(noResultView)
    }

    /**
     * Tells the host activity to show the new word; the cast requires the host to be
     * SearchActivity. Then it restarts from page 1 and asks for a replacing result (isRefresh =
     * false).
     */
    private fun searchWord(word: String) {
        (activity as SearchActivity).applyKeyword(word)
        this.keyword = word
        page = 1
        (presenter as SearchPresenterImpl).searchGoods(this.keyword, sortType, categoryId, page, false)
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        // Only host-lookup and connection failures get special handling: with an empty list, the
        // empty holder switches to its network state with a retry button; otherwise
        // showNetworkError is called.
        if (e is UnknownHostException || (e is ConnectException)) {
            adapter?.run {
                if (adapter?.data?.size == 0) {
                    this.emptyLayout?.visibility = View.VISIBLE
                    emptyHolderView?.setLayoutStatue(false)
                    emptyHolderView?.setImage(R.mipmap.order_net_work_list)
                    emptyHolderView?.setText("请检查网络")
                    emptyHolderView?.setButton("点击重试", object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            (presenter as SearchPresenterImpl).searchGoods(keyword, sortType, categoryId, page, false)
                        }
                    })
                } else {
                    showNetworkError();
                }
            } ?: run {
                showNetworkError();
            }
        }
        // This undoes the page increment made by a failed load-more. Example: if the load-more for
        // page 3 fails, page goes back to 2, so the next load-more asks for 3 again. Page 1 is
        // never lowered.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refresh_search_layout).isLoading && page > 1) {
            page--
        }
        // Passing false marks the load-more as failed rather than successful.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_search_layout)
            .finishLoadMore(false)
    }

    override fun onComplete() {
        super.onComplete()
        val refreshLayout =
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_search_layout)
        // Finishes a load-more that is still in progress when the request completes without
        // showSearchResult having finished it.
        if (refreshLayout.isLoading) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_search_layout)
                .finishLoadMore()
        }
    }

    /**
     * Starts a new search: it stores the parameters, rebuilds the adapter (clearing the old
     * results), resets page to 1 and passes isRefresh through to decide between append and
     * replace.
     */
    fun search(keyword: String, sortType: String, categoryId: Int, isRefresh: Boolean) {
        this.keyword = keyword
        this.sortType = sortType
        this.categoryId = categoryId
        setupResultList()
        page = 1
        (presenter as SearchPresenterImpl).searchGoods(keyword, sortType, categoryId, page, isRefresh)
    }

    /**
     * Left empty; like counts are updated locally in onLike instead.
     */
    override fun showLikeResult(response: BaseResponse<SkuLikeResponse>) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLike(event: RecommendLikeEvent) {
        // Events from other screens are ignored; only events tagged "search" are handled here.
        if ("search" != event.source) {
            return
        }
        (presenter as SearchPresenterImpl).likeSku(event.skuId, event.likeFlag)
        val adapter = this.adapter ?: return
        // A position of -1 means the sender did not know the index. The first item with a matching
        // skuId is updated, and the loop returns after it, so later duplicates stay as they were.
        if (event.position == -1) {
            val datas: List<GoodsDetail> = adapter.data
            // Position unknown: look the item up by its sku id
            for ((index, goodsDetail: GoodsDetail) in datas.withIndex()) {
                if (goodsDetail.skuId.equals(event.skuId)) {
                    val detail = adapter.data[index]
                    if (detail != null && detail.skuId.equals(event.skuId)) {
                        detail.likeFlag = event.likeFlag
                        // The count follows the new flag. Example: likeNum 5 with likeFlag 1
                        // becomes 6; with any other flag it becomes 4.
                        detail.likeNum =
                            if (event.likeFlag == 1) detail.likeNum + 1 else detail.likeNum - 1
                        adapter.notifyDataSetChanged()
                    }
                    return
                }
            }
        } else {
            // A known position is used only if it is inside the list and still holds the same sku,
            // so a stale index after the list changed updates nothing.
            if (event.position < adapter.data.size) {
                val goodsDetail = adapter.data.get(event.position)
                if (goodsDetail != null && goodsDetail.skuId.equals(event.skuId)) {
                    goodsDetail.likeFlag = event.likeFlag
                    goodsDetail.likeNum =
                        if (event.likeFlag == 1) goodsDetail.likeNum + 1 else goodsDetail.likeNum - 1
                    adapter.notifyItemChanged(event.position)
                }
            }
        }
    }
}
