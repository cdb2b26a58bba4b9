/*
 * Declares how a goods-list screen and its presenter talk: the presenter side lists the requests a
 * view can start (feed pages, goods-group pages and two kinds of like), and the view side lists
 * the callbacks that bring each result back.
 */
package com.brivira.pro.business.recommend.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.SkuLikeResponse

class GoodsListContract {

    interface Presenter : BaseContract.BasePresenter2<View2> {
        fun loadDiscoveryFeed(skuId:String,page: Int,isAppend : Boolean,isFeed:Boolean)
        fun loadGoodsGroup(goodsGroupCode:String,pageNo : Int,isAppend : Boolean)
        fun likeSku(skuId: String, likeFlag: Int)
        fun likeContent(contentId:Int,operation : Int)
    }

    interface View2 : BaseContract.BaseView2 {
        fun showGoodsList(response: List<GoodsDetail>?, isAppend: Boolean)
        /**
         * The two showGoodsList overloads differ only in list type, so the one a call reaches
         * depends on the static type of its argument.
         */
        fun showGoodsList(response: ArrayList<GoodsDetail>?, isAppend: Boolean)
        fun showLikeResult(response: BaseResponse<SkuLikeResponse>)
        fun showContentLikeResult(response: BaseResponse<String>)
    }
}
