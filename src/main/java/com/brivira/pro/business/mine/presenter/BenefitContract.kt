/*
 * Declares the view and presenter interfaces for the benefit screens: the presenter loads paged
 * lists and the view receives them, with showVirtualBenefits also getting back the requested page
 * number.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.mine.model.BenefitOrderResponse
import com.brivira.pro.business.mine.model.BenefitVirtualResponse

class BenefitContract {

    interface View2 : BaseContract.BaseView2 {
        fun showBenefits(datas: List<BenefitOrderResponse>)
        fun showVirtualBenefits(datas: List<BenefitVirtualResponse>, pageNo: Int)
    }

    interface Presenter : BaseContract.BasePresenter2<View2> {
        fun loadBenefitList (pageNo: Int)
        fun loadVirtualList (pageNo: Int)
    }
}
