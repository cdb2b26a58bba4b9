package com.brivira.pro.business.recommend.feed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.viewpager.widget.ViewPager
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.UserAuthResponse
import com.brivira.pro.business.recommend.GoodsDetailActivity
import com.brivira.pro.business.recommend.adapter.FeedPagerAdapter
import com.brivira.pro.business.recommend.model.DetailInfoResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.presenter.RecommendContract2
import com.brivira.pro.business.recommend.presenter.RecommendPresenter3
import com.brivira.pro.business.recommend.model.SkuLikeResponse
import com.brivira.pro.business.recommend.model.Video
import com.brivira.pro.business.recommend.model.VideoAttr
import com.brivira.pro.business.search.model.SearchResponse
import com.brivira.pro.business.search.model.SearchWordsInfo
import com.brivira.pro.business.search.presenter.SearchContract
import com.brivira.pro.business.search.presenter.SearchPresenterImpl
import com.brivira.pro.view.x5.X5WebView
import com.flipboard.bottomsheet.BottomSheetLayout

/**
 * The single-goods video feed: one SingleFeedItemFragment per goods (its first video group), paged
 * sideways. It opens on the goods it was started with (or the search results handed to it) and
 * appends the goods that the discovery feed recommends after them (or the next pages of the search
 * results), a page at a time, as the user nears the end. "Buy" in a page asks the gateway for the goods' detail tab, shown here in a sheet.
 */
class SingleFeedContainerActivity : BaseActivity(), RecommendContract2.View2, SearchContract.SearchView {

    private var adapter: FeedPagerAdapter? = null
    private val goodsList = ArrayList<GoodsDetail>()
    private var source: String? = null
    private var sku: String? = null
    private var page = 1
    private var loading = false
    private var keyword: String? = null
    private var searchPresenter: SearchPresenterImpl? = null

    override fun getLayoutId(): Int = R.layout.layout_single_feed_container_activity

    override fun createPresenter(): BaseContract.BasePresenter2<*> = RecommendPresenter3()

    private fun feedPresenter() = presenter as RecommendPresenter3

    override fun initViews() {
        adapter = FeedPagerAdapter(supportFragmentManager)
        val pager = findViewById<ViewPager>(R.id.feed_pager)
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                shown?.onDismissed()
                enter(position)
                // Two pages before the end the next page of the feed is asked for.
                if (position >= goodsList.size - 2) {
                    loadMore()
                }
            }
        })
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        source = intent.getStringExtra(EXTRA_SOURCE)
        page = intent.getIntExtra(EXTRA_PAGE, 1)
        val detail = intent.getParcelableExtra<GoodsDetail>(EXTRA_DATA)
        val list = intent.getParcelableArrayListExtra<GoodsDetail>(EXTRA_LIST)
        sku = detail?.skuId ?: intent.getStringExtra(EXTRA_SKU) ?: list?.firstOrNull()?.skuId
        keyword = intent.getStringExtra(EXTRA_KEYWORD)
        if (!keyword.isNullOrEmpty()) {
            searchPresenter = SearchPresenterImpl().also { it.attachView(this) }
        }
        when {
            !list.isNullOrEmpty() -> addGoods(list)
            detail != null -> addGoods(listOf(detail))
            // the feed goes on once the tapped goods is the first page (showGoodsDetail)
            !sku.isNullOrEmpty() -> { feedPresenter().loadGoodsDetail(sku!!); return }
        }
        loadMore()
    }

    private var shown: SingleFeedBaseFragment? = null

    /** The page on show is told its goods (it plays that goods' videos); the one it replaced was told it left. */
    private fun enter(position: Int) {
        val page = adapter?.getFragments()?.getOrNull(position)
        if (page?.view != null) {
            shown = page
            page.onMessage(goodsList[position].skuId)
        }
    }

    private fun loadMore() {
        if (loading) return
        loading = true
        if (searchPresenter != null) {
            // a search result's feed pages on through the results of its word and sort
            searchPresenter!!.searchGoods(keyword!!, intent.getStringExtra(EXTRA_SORT_TYPE) ?: "", intent.getIntExtra(EXTRA_SORT, 0), page, false)
            return
        }
        feedPresenter().getRecommend(sku ?: "", page, true, true)
    }

    private fun addGoods(list: List<GoodsDetail>) {
        for (goods in list) {
            if (goodsList.any { it.skuId == goods.skuId }) continue
            val videos = goods.videoAttr?.firstOrNull { !it.value.isNullOrEmpty() }
                // the tapped goods has its page even without a video: its title and price
                ?: if (goods.skuId == sku) VideoAttr(goods.title, listOf(Video(null, null, null, goods.title, goods.title, 0, goods.smallImage, false))) else continue
            goodsList.add(goods)
            adapter?.addFragment(SingleFeedItemFragment.newInstance(videos, goods.marketInfo?.billInfoVOS?.curTotal ?: goods.price ?: "", goods.price ?: "", goods.skuId))
        }
        findViewById<TextView>(R.id.tv_no_data).visibility = if (goodsList.isEmpty()) View.VISIBLE else View.GONE
        val pager = findViewById<ViewPager>(R.id.feed_pager)
        if (shown == null) pager.post { if (shown == null) enter(pager.currentItem) }
    }

    override fun showGoodsDetail(goodsDetail: GoodsDetail?) {
        if (goodsDetail != null) {
            addGoods(listOf(goodsDetail))
        }
        loadMore()
    }

    override fun showSearchResult(result: SearchResponse?, isRefresh: Boolean) {
        showRecommendList(result?.goodsDetailVOS, true)
    }

    override fun showSearchWords(result: BaseResponse<SearchWordsInfo>) {
    }

    override fun showRelatedWords(words: List<String>?) {
    }

    override fun showLikeResult(response: BaseResponse<SkuLikeResponse>) {
    }

    override fun showRecommendList(goodsList: ArrayList<GoodsDetail>?, append: Boolean) {
        loading = false
        if (!goodsList.isNullOrEmpty()) {
            page++
            addGoods(goodsList)
        } else if (this.goodsList.isEmpty()) {
            addGoods(emptyList())
        }
    }

    override fun showEmTab(detailInfo: DetailInfoResponse) {
        showDetailSheet(detailInfo.tabInfo?.firstOrNull()?.mUrl ?: "")
    }

    override fun showAuthResult(response: BaseResponse<UserAuthResponse>?, goodsDetail: GoodsDetail, position: Int) {
    }

    override fun onError(e: Throwable?) {
        loading = false
        super.onError(e)
    }

    /**
     * The goods' detail page in a sheet over the feed; without a page url the goods detail screen of
     * the goods on show opens instead.
     */
    fun showDetailSheet(url: String) {
        val sheet = findViewById<BottomSheetLayout>(R.id.bottom_sheet)
        if (url.isEmpty()) {
            val current = goodsList.getOrNull(findViewById<ViewPager>(R.id.feed_pager).currentItem) ?: return
            val intent = Intent(this, GoodsDetailActivity::class.java)
            intent.putExtra(GoodsDetailActivity.EXTRA_GOODS_SKU, current.skuId)
            intent.putExtra(GoodsDetailActivity.EXTRA_FROM_WEB, true)
            startActivity(intent)
            return
        }
        val sheetView = View.inflate(this, R.layout.layout_goods_detail_bottom_sheet_dialog, null)
        sheetView.findViewById<X5WebView>(R.id.web_view)?.loadUrl(url)
        sheetView.findViewById<View>(R.id.iv_expand_close)?.setOnClickListener { sheet.dismissSheet() }
        sheet.showWithSheetView(sheetView)
    }

    /** Called by a page once its pull gesture is over: the screen may be swiped away again. */
    fun restoreSwipeBack() {
        findViewById<ViewPager>(R.id.feed_pager).requestDisallowInterceptTouchEvent(false)
    }

    override fun onBackPressed() {
        val sheet = findViewById<BottomSheetLayout>(R.id.bottom_sheet)
        if (sheet.isSheetShowing) {
            sheet.dismissSheet()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val EXTRA_DATA = "extra_data"
        const val EXTRA_SKU = "extra_sku"
        const val EXTRA_SOURCE = "extra_source"
        const val EXTRA_GROUP_CODE = "extra_group_code"
        const val EXTRA_GROUP_NAME = "extra_group_name"
        const val EXTRA_LIST = "extra_list"
        const val EXTRA_PAGE = "extra_page"
        const val EXTRA_KEYWORD = "extra_key_word"
        const val EXTRA_SORT_TYPE = "extra_sort_type"
        const val EXTRA_SORT = "extra_sort"

        /** Opens the feed without a goods of its own (the home entrance and the A/B start page). */
        fun start(context: Context, source: String) {
            val intent = Intent(context, SingleFeedContainerActivity::class.java)
            intent.putExtra(EXTRA_SOURCE, source)
            context.startActivity(intent)
        }

        fun launch(context: Context, goodsDetail: GoodsDetail, source: String, view: View? = null) {
            val intent = Intent(context, SingleFeedContainerActivity::class.java)
            intent.putExtra(EXTRA_DATA, goodsDetail)
            intent.putExtra(EXTRA_SOURCE, source)
            startWith(context, intent, view)
        }

        fun launchWithGroup(context: Context, sku: String, groupCode: String, source: String, view: View?, groupName: String) {
            val intent = Intent(context, SingleFeedContainerActivity::class.java)
            intent.putExtra(EXTRA_SKU, sku)
            intent.putExtra(EXTRA_GROUP_CODE, groupCode)
            intent.putExtra(EXTRA_GROUP_NAME, groupName)
            intent.putExtra(EXTRA_SOURCE, source)
            startWith(context, intent, view)
        }

        /** An operation block's goods feed: groupId is the goods the feed opens on. */
        fun launchWithGroup(context: Context, groupId: String, from: String) {
            launchWithGroup(context, groupId, "", from, null, "")
        }

        private fun startWith(context: Context, intent: Intent, view: View?) {
            if (view == null || context !is Activity) {
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context, view, context.getString(R.string.share_element_feed_name))
                context.startActivity(intent, options.toBundle())
            }
        }
    }

    object Launcher {
        /** Search results from the tapped one on (up to a page), then the next result pages. */
        fun launchSearch(context: Context, keyword: String, sortType: String, sort: Int, source: String, page: Int, dataList: List<Any?>) {
            val intent = Intent(context, SingleFeedContainerActivity::class.java)
            intent.putExtra(EXTRA_KEYWORD, keyword)
            intent.putExtra(EXTRA_SORT_TYPE, sortType)
            intent.putExtra(EXTRA_SORT, sort)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_PAGE, page)
            intent.putParcelableArrayListExtra(EXTRA_LIST, ArrayList(dataList.filterIsInstance<GoodsDetail>()))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
