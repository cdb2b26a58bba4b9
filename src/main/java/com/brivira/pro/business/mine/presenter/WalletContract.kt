/*
 * Links the wallet view and presenter: the presenter loads wallet pages, checks user status and
 * takes a prize by record id. The view receives the unwrapped SubsidyResponse for pages but whole
 * BaseResponse objects for the other two.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.CheckUserStatusInfo
import com.brivira.pro.business.mine.model.SubsidyResponse

class WalletContract {
    interface View2:BaseContract.BaseView2{
        fun showWallet(subsidyResponse: SubsidyResponse)
        fun showUserStatus(checkUserStatusInfo: BaseResponse<CheckUserStatusInfo>)
        fun onTakePrize(body:BaseResponse<Int>)
    }
    interface Presenter:BaseContract.BasePresenter2<View2>{
        fun loadWallet(pagerNo:Int)
        fun checkUserStatus()
        fun takePrize(recordId:String)
    }
}
