/*
 * Declares a wider view and presenter pair for goods data on the same BaseContract bases.
 * DataPresenter has load methods for goods detail, the EM tab, recommendations, goods lists,
 * orders, similar goods, coupons and banners, and DataView has a show method for each of those
 * subjects. Recommendations come two ways: loadRecommend takes append and isFeed flags, and
 * loadRecommendPage takes only a page. Orders, similar goods and coupons are requested by skuId,
 * pin and page, coupons also by pageSize, and banners by type.
 */
package com.brivira.pro.business.recommend.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.UserAuthResponse
import com.brivira.pro.business.order.model.PhotoDescription
import com.brivira.pro.business.recommend.model.CommentResponse
import com.brivira.pro.business.recommend.model.DetailInfoResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.SkuLikeResponse

class RecommendDataContract {
    interface DataView : BaseContract.BaseView2 {
        /**
         * showBanners, showOrders and showCoupons get the whole BaseResponse, while the goods
         * methods get bare lists that may be null.
         */
        fun showBanners(response: BaseResponse<SkuLikeResponse>?)
        fun showAuthResult(
            response: BaseResponse<UserAuthResponse>?,
            goodsDetail: GoodsDetail,
            position: Int
        )

        fun showGoodsDetail(goodsDetail: GoodsDetail?)
        /**
         * Unlike RecommendContract2.View2, showEmTab here accepts a null DetailInfoResponse.
         */
        fun showEmTab(detailInfo: DetailInfoResponse?)
        fun showRecommendList(goodsList: ArrayList<GoodsDetail>?)
        fun showRecommendPage(goodsList: ArrayList<GoodsDetail>?, append: Boolean)
        fun showGoodsList(goodsList: List<GoodsDetail>?)
        fun showOrders(response: BaseResponse<List<PhotoDescription>>?)
        fun showSimilarGoods(goodsList: List<GoodsDetail>?)
        fun showCoupons(response: BaseResponse<CommentResponse>?)
    }

    interface DataPresenter : BaseContract.BasePresenter2<DataView> {
        fun checkAuth(goodsDetail: GoodsDetail, position: Int)
        fun loadGoodsDetail(skuId: String)
        fun loadEmTab(skuId: String)
        fun loadRecommend(
            skuId: String,
            page: Int,
            append: Boolean,
            isFeed: Boolean
        )

        fun loadRecommendPage(skuId: String, page: Int)
        fun loadGoodsList(skuId: String)
        fun loadOrders(skuId: String, pin: String, page: Int)
        fun loadSimilarGoods(skuId: String, pin: String, page: Int)
        fun loadCoupons(skuId: String, pin: String, page: Int, pageSize: Int)
        fun loadBanners(skuId: String, type: Int)
    }
}
