/*
 * Declares a view and presenter pair for recommended goods. View2 receives fetched data, some of
 * it still wrapped in BaseResponse and some as plain goods lists. Presenter exposes the load
 * requests, each taking a group code, site, page or identifier.
 */
package com.brivira.pro.business.recommend.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.main.bean.NewUserGiftBagInfo
import com.brivira.pro.business.order.model.PhotoDescription
import com.brivira.pro.business.recommend.model.CommentResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.SkuLikeResponse

class RecommendContract {

    /**
     * Callbacks that take a BaseResponse leave checking of its contents to the implementing view,
     * while the list callbacks receive goods already unwrapped.
     */
    interface View2 : BaseContract.BaseView2 {
        fun showRecommendInfo(response: BaseResponse<SkuLikeResponse>)

        fun showGoodsList(info: ArrayList<GoodsDetail>)

        fun showGoodsPage(info: ArrayList<GoodsDetail>, isFirst: Boolean)

        fun showTopActivities(response: BaseResponse<List<PhotoDescription>>)

        fun showBeanPage(response: BaseResponse<NewUserGiftBagInfo>, page: Int)

        fun showGroupGoods(response: List<GoodsDetail>)

        fun showRecommendTag(response: BaseResponse<CommentResponse>)
    }

    interface Presenter : BaseContract.BasePresenter2<View2> {
        fun loadSearchWords(uuid: String)

        fun loadRecommendList(groupCode: String, siteId: String, pageNo: Int)

        fun loadRecommendPage(groupCode: String, site: String, pageNo: Int, pageSize: Int)

        /**
         * Unlike the group-based loaders, this one is keyed by a bazaar id and takes both an
         * isFirst and an isLoadMore flag alongside the page size.
         */
        fun loadRecommend(bazaar_id: String, pageSize: Int, isFirst: Boolean, isLoadMore: Boolean)

        fun loadPage(pageNo: Int)

        fun loadGoodsGroups(groupCode: String, pageSize: Int)

        fun loadGoodsPage(groupCode: String, pageNo: Int)
    }
}
