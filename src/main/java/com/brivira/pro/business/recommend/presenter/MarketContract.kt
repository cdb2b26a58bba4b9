/*
 * Declares how a market view and its presenter talk: the presenter requests staging info, goods
 * detail, a tab config and two marketing calls, and the view gets one callback for each request.
 */
package com.brivira.pro.business.recommend.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.main.bean.NewUserGiftBagInfo
import com.brivira.pro.business.mine.model.UserAuthResponse
import com.brivira.pro.business.recommend.model.DetailInfoResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.MarketInfo

class MarketContract {

    interface Presenter : BaseContract.BasePresenter2<View2> {
        fun loadStagingSku(skuId : String)
        fun loadGoodsDetail(skuId: String)
        fun checkMarketingAuth(type : Int)
        fun receiveMarketing(type : Int)
        fun loadApolloTab(skuId : String)
    }

    interface View2 : BaseContract.BaseView2 {
        fun showMarketInfo(info:BaseResponse<MarketInfo>)
        fun showApolloTab(response: DetailInfoResponse)
        /**
         * showReceiveResult and showAuthResult get back the type that was passed to
         * receiveMarketing and checkMarketingAuth.
         */
        fun showReceiveResult(response: BaseResponse<NewUserGiftBagInfo>,type: Int)
        fun showAuthResult(response: BaseResponse<UserAuthResponse>,type: Int)
        fun showGoodsDetail(goodsDetail: GoodsDetail)
    }
}
