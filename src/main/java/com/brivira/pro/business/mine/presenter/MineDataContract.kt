/*
 * Declares the contract between a user page's view and its presenter. The presenter exposes seven
 * entry points, six loads plus refresh, and the view has eight callbacks that receive the results.
 * Most of those results arrive wrapped in BaseResponse. onLoadFailed has an empty default body, so
 * a view overrides it only when it needs to react.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.BenefitVirtualResponse
import com.brivira.pro.business.mine.model.BillResponse
import com.brivira.pro.business.mine.model.CheckUserStatusInfo
import com.brivira.pro.business.mine.model.ReportUrlInfo
import com.brivira.pro.business.mine.model.SubsidyResponse
import com.brivira.pro.business.mine.model.UserInfo
import com.brivira.pro.business.order.model.OrderModel
import java.util.ArrayList

class MineDataContract {
    interface MineDataView : BaseContract.BaseView2 {
        fun showUserInfo(userInfoResponse: BaseResponse<UserInfo>)
        /**
         * Unlike the other callbacks, page data arrives unwrapped, as a SubsidyResponse.
         */
        fun showPageData(subsidyResponse: SubsidyResponse)
        fun showBenefitData(response: BaseResponse<BillResponse>)
        fun showOrderList(response: BaseResponse<ArrayList<OrderModel>>)
        fun showUserStatus(response:BaseResponse<CheckUserStatusInfo>)
        /**
         * Only this callback takes a nullable response, so implementations must cope with null.
         */
        fun showVirtualBenefit(response: BaseResponse<BenefitVirtualResponse>?)
        fun showBenefitInfo(response: BaseResponse<ReportUrlInfo>)
        /** A load failed without an error to show (the presenters drop it). */
        fun onLoadFailed() {}
    }

    interface MineDataPresenter : BaseContract.BasePresenter2<MineDataView> {
        fun loadPage(shareUserId: Int)
        fun loadUserStatus()
        fun loadOrders()
        fun loadVirtualBenefit()
        fun loadBenefitInfo()
        fun loadRights()
        fun refresh()
    }
}
