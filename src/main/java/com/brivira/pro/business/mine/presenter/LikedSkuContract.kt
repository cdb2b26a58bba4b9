/*
 * Declares the contract for the liked-items screen: the presenter loads pages of liked SKUs and
 * sends like changes, and the view receives the results.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.SkuLikeResponse

class LikedSkuContract {

    interface View2 : BaseContract.BaseView2 {
        fun showSkuDetail(data: BaseResponse<SkuLikeResponse>?)
        /**
         * isRefresh comes back unchanged from loadLikedSkus, and data is null when the reply
         * carries none.
         */
        fun showLikedSkus(data: ArrayList<GoodsDetail>?, isRefresh: Boolean)
        /** A load failed without an error to show (the presenters drop it). */
        fun onLoadFailed() {}
    }

    interface Presenter : BaseContract.BasePresenter2<View2> {
        fun loadLikedSkus(pageNo: Int, isRefresh: Boolean)
        fun likeSku(skuId: String, likeFlag: Int)
    }
}
