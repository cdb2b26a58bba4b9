/*
 * Declares the search screen's view and presenter pair. Each of the presenter's four request
 * methods ends by calling one matching show method on the view, or an error or loading hook from
 * the base view.
 */
package com.brivira.pro.business.search.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.recommend.model.SkuLikeResponse
import com.brivira.pro.business.search.model.SearchResponse
import com.brivira.pro.business.search.model.SearchWordsInfo

class SearchContract {
    interface SearchView : BaseContract.BaseView2 {
        /**
         * isRefresh is handed back unchanged from searchGoods so the view can tell a refresh from
         * a later page.
         */
        fun showSearchResult(result: SearchResponse?, isRefresh: Boolean)

        fun showSearchWords(result: BaseResponse<SearchWordsInfo>)

        fun showRelatedWords(words: List<String>?)

        fun showLikeResult(response: BaseResponse<SkuLikeResponse>)
    }

    interface SearchPresenter : BaseContract.BasePresenter2<SearchView> {
        fun searchGoods(
            key: String,
            sortType: String,
            sort: Int,
            page: Int,
            isRefresh: Boolean
        )

        /**
         * num is passed through in the request body; the full response, not just its data, comes
         * back through showSearchWords.
         */
        fun loadSearchWords(uuid: String, num: Int)

        fun likeSku(skuId: String, likeFlag: Int)

        fun loadRelatedWords(key: String)
    }
}
