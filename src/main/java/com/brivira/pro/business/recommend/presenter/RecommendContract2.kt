/*
 * Declares the view and presenter sides of the recommendation screen, built on BaseContract's
 * BaseView2 and BasePresenter2, with the presenter typed to this View2. In RecommendPresenter3,
 * checkAuth reports through showAuthResult, loadGoodsDetail through showGoodsDetail, loadEmTab
 * through showEmTab and getRecommend through showRecommendList.
 */
package com.brivira.pro.business.recommend.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.UserAuthResponse
import com.brivira.pro.business.recommend.model.DetailInfoResponse
import com.brivira.pro.business.recommend.model.GoodsDetail

interface RecommendContract2 {

    interface View2 : BaseContract.BaseView2 {
        fun showAuthResult(
            response: BaseResponse<UserAuthResponse>?,
            goodsDetail: GoodsDetail,
            position: Int
        )
        fun showGoodsDetail(goodsDetail: GoodsDetail?)
        fun showEmTab(detailInfo: DetailInfoResponse)
        fun showRecommendList(goodsList: ArrayList<GoodsDetail>?, append: Boolean)
    }

    interface Presenter : BaseContract.BasePresenter2<View2> {
        fun checkAuth(goodsDetail: GoodsDetail, position: Int)

        fun loadGoodsDetail(skuId: String)

        fun loadEmTab(skuId: String)

        /**
         * Callers that leave out contentType pass -1, and the shown implementation sends
         * contentType only when it is above zero.
         */
        fun getRecommend(skuId: String, page: Int, append: Boolean, isFeed: Boolean, contentType: Int = -1)

    }
}
