/*
 * Pairs loadSkuDetail, which takes a numeric SKU id, with showSkuDetail, which receives the detail
 * data or null.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.mine.model.BenefitDetailResponse

class SkuContract {
    interface SkuView : BaseContract.BaseView2 {
        fun showSkuDetail(data: BenefitDetailResponse?)
    }

    interface SkuPresenter : BaseContract.BasePresenter2<SkuView> {
        fun loadSkuDetail(skuId: Long)
    }
}
