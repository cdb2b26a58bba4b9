/*
 * Declares how a screen and its presenter talk: the presenter loads home data, a single page or a
 * page range, search words and sku recommendations, and the view has callbacks for top activities,
 * showMineInfo data, recommend groups, goods detail and search words.
 */
package com.brivira.pro.business.recommend.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.SubsidyResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.TabGroupResponse
import com.brivira.pro.business.recommend.model.TopActivityResponse
import com.brivira.pro.business.search.model.SearchWordsInfo

class TopActivityContract {

    interface Presenter : BaseContract.BasePresenter2<View2> {
        fun loadHomeData()
        fun loadPage(page : Int)
        fun loadPageRange(fromPage : Int,toPage : Int)
        /**
         * pin here and skuId below are nullable, so implementations must accept null for them.
         */
        fun loadSearchWords(pin : String?)
        fun loadSkuRecommend(skuId:String?,page: Int)
    }

    interface View2 : BaseContract.BaseView2 {
        fun showTopActivities(activities: MutableList<TopActivityResponse>)
        fun showMineInfo(info: SubsidyResponse?)
        fun showRecommendList(response: MutableList<TabGroupResponse>)
        fun showGoodsDetail(goodsDetail: GoodsDetail)
        fun showSearchWords(searchWords: BaseResponse<SearchWordsInfo>)
    }
}
