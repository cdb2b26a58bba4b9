/*
 * Defines the goods screen's view and presenter pair. Each load method on GoodsPresenter has a
 * matching show method on GoodsView that takes its result, and every result parameter is nullable,
 * so a missing payload can be passed through.
 */
package com.brivira.pro.business.recommend.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.HomeBrandResponse
import com.brivira.pro.business.recommend.model.TabGroupResponse
import com.brivira.pro.business.recommend.model.TopActivityResponse

object GoodsContract {

    interface GoodsView :BaseContract.BaseView2 {
        fun showGoodsGroups(data: List<TabGroupResponse>?)
        fun showGoodsActivity(data: List<TopActivityResponse>?)
        fun showGoodsList(data:List<GoodsDetail>?)
        fun showSkuDetail(data:GoodsDetail?)
        fun showBrandList(data:List<HomeBrandResponse>?)
    }

    interface GoodsPresenter :BaseContract.BasePresenter2<GoodsView> {
        /**
         * RecommendGoodsPresenter names these two parameters operateType and type, in that order.
         */
        fun loadGoodsGroups(type: Int, category: Int)
        fun loadGoodsActivity(channelId: String)
        fun loadSkuDetail(skuId: String)
        fun loadBrandList(groupCode: String)
        fun loadGoodsList(groupCode: String, pageNum: Int)
    }
}
