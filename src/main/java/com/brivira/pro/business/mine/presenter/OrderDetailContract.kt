/*
 * Declares the order-detail contract between view and presenter. loadOrderDetail pairs with
 * showOrderDetail, which may get null. activateRight and changeRight take the same four arguments
 * and report back through onActiveResult and onChangeResult.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.BenefitOrderDetailResponse
import org.json.JSONArray

class OrderDetailContract {
    interface OrderDetailView : BaseContract.BaseView2 {
        fun showOrderDetail(data: BenefitOrderDetailResponse?)
        fun onActiveResult(response:BaseResponse<String>)
        fun onChangeResult(response:BaseResponse<String>)
    }

    interface OrderDetailPresenter : BaseContract.BasePresenter2<OrderDetailView> {
        fun loadOrderDetail(orderId:Long)
        fun activateRight(mobile:String,mxxqOrderId:Long,pkgSkuId:Long,groupJson:JSONArray)
        fun changeRight(mobile:String,mxxqOrderId:Long,pkgSkuId:Long,groupJson:JSONArray)
    }
}
