/*
 * Multi-type feed adapter for goods items that also supports load-more. Each GoodsDetail is mapped
 * to a view type from its activity material type, and the registered providers draw each type. The
 * secondary constructors record the source of the list plus group or search parameters, which
 * createProvider reads when providers are registered. For the search source, a selected index
 * launches the single-feed screen with up to 20 loaded items starting at that index and a computed
 * page number.
 */
package com.brivira.pro.business.recommend.adapter

import android.content.Context
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chaychan.adapter.MultipleItemRvAdapter
import com.brivira.pro.business.recommend.callback.OnTabSelectedListener
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.provider.AdCardProvider
import com.brivira.pro.business.recommend.provider.CommunityCardProvider
import com.brivira.pro.business.recommend.provider.RecommendAdCardProvider
import com.brivira.pro.business.recommend.provider.RecommendFeedProvider

/**
 * Every constructor starts from an empty list and assigns source and the filter fields before
 * calling finishInitialize().
 */
class RecommendGoodsAdapter(dataList: List<Any>)
    : MultipleItemRvAdapter<GoodsDetail, BaseViewHolder>(dataList.filterIsInstance<GoodsDetail>().toMutableList()), LoadMoreModule {

    companion object {
        const val TYPE_GOODS_CARD = 0
        const val TYPE_VIDEO = 1
        const val TYPE_PROMOTION = 2
        const val TYPE_DEFAULT = 100

        // source
        const val SOURCE_RECOMMEND = "recommend"
        const val SOURCE_LIKE = "like"
        const val SOURCE_GROUP = "group"
        const val SOURCE_WEB = "web"
        const val SOURCE_CHANNEL = "channel"
        const val SOURCE_SEARCH = "search"
        const val SOURCE_HOME = "home"
        const val ABTEST_KEY = "ABTEST"

        /**
         * Half the screen width after 24dp is taken off, computed once when the companion is first
         * used; e.g. a 1080px screen at density 3 gives (1080 - 72) / 2 = 504px.
         */
        private val itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f)) / 2

        fun getItemWidth() = itemWidth
    }

    private var source: String? = null
    private var groupCode: String? = null
    private var groupName: String? = null
    private var sort: Int = 0
    private var keyword: String? = null
    private var sortType: String? = null

    constructor(context: Context, source: String, groupCode: String? = null, groupName: String? = null)
        : this(emptyList<Any>()) {
        this.source = source
        this.groupCode = groupCode
        this.groupName = groupName
        finishInitialize()
    }

    // 商品search
    constructor(source: String, keyword: String, sortType: String, sort: Int)
        : this(emptyList<Any>()) {
        this.source = source
        this.keyword = keyword
        this.sort = sort
        this.sortType = sortType
        finishInitialize()
    }

    constructor(context: Context, source: String, groupCode: String?)
        : this(emptyList<Any>()) {
        this.source = source
        this.groupCode = groupCode
        finishInitialize()
    }

    override fun getViewType(o: GoodsDetail?): Int = getItemType(o)

    /**
     * Without skuActivityVO the item is TYPE_DEFAULT; otherwise materialType 0 gives the goods
     * card, 1 the default type, 3 video, and any other value, such as 2, a promotion.
     */
    protected fun getItemType(detail: GoodsDetail?): Int {
        if (detail?.skuActivityVO != null) {
            when (detail.skuActivityVO.materialType) {
                0 -> return TYPE_GOODS_CARD
                1 -> return TYPE_DEFAULT
                3 -> return TYPE_VIDEO
                else -> return TYPE_PROMOTION
            }
        }
        return TYPE_DEFAULT
    }

    override fun registerItemProvider() {
        //注册 Provider
        mProviderDelegate.registerProvider(createProvider())
        mProviderDelegate.registerProvider(AdCardProvider())
        mProviderDelegate.registerProvider(CommunityCardProvider())
        mProviderDelegate.registerProvider(RecommendAdCardProvider())
    }

    private fun createProvider(): RecommendFeedProvider {
        // Only the search source gets the page listener; every other source, null included, builds
        // the provider from the group fields instead.
        if (source != SOURCE_SEARCH) {
            return RecommendFeedProvider(source, groupCode, groupName)
        } else {
            return RecommendFeedProvider(source, FeedPageListener())
        }
    }

    inner class FeedPageListener: OnTabSelectedListener {

        override fun onTabSelected(index: Int) {
            // Taps at or beyond the end of data are ignored.
            if (index < data.size) {
                // feed流请求下一页
                val page = (index / 20) + 2
                val size = Math.min(20, data.size - index)
                val dataList = data.subList(index, size + index)
                // A null keyword or sort type becomes an empty string, while source must be
                // non-null here, as the search constructor sets it.
                SingleFeedContainerActivity.Launcher.launchSearch(context, keyword ?: "", sortType ?: "", sort, source!!, page, dataList)
            }
        }
    }
}
