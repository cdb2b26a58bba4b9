/*
 * Sends three signed gateway requests about an order's rights: fetching its detail, activating
 * rights and changing them. Each method serialises a body to JSON and adds fixed gateway fields, a
 * millisecond timestamp and a signature over them. It then runs the call through the shared
 * scheduler transformer and the view's lifecycle binding, and sends any error to showError.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.domain.RetrofitApiHolder
import com.brivira.pro.domain.SchedulerUtils
import org.json.JSONArray
import org.json.JSONObject

class OrderDetailPresenterImpl : BasePresenter2<OrderDetailContract.OrderDetailView>(), OrderDetailContract.OrderDetailPresenter {
    override fun loadOrderDetail(orderId:Long) {
        val bodyMap = HashMap<String, Any>()
        // An orderId of 42 gives the body {"mxxqOrderId":42}; the body enters the map, and so the
        // signature, as one string field.
        bodyMap["mxxqOrderId"] = orderId

        val map = HashMap<String, String>()
        map["appid"] = "YOUR_APP_ID"
        map["functionId"] = "mxxq_order_right_getRightOrderDetail"
        map["body"] = JSONObject(bodyMap).toString()
        map["loginType"] = "4"
        map["client"] = "app"
        map["t"] = System.currentTimeMillis().toString()
        // The signature is taken over the map as it stands, so every field must be set before this
        // call; sign itself is put in afterwards.
        val sign = com.weltetia.sdk.gatewaysign.b.a(map,"YOUR_GATEWAY_SIGN_KEY")
        map["sign"] = sign

        // Only res.data reaches the view, so an answer with no data arrives as
        // showOrderDetail(null).
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).getRightOrderDetail(map)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally {  }
                .subscribe({ res ->
                    view.showOrderDetail(res.data)})
                { ex -> view.showError(ex) }
    }
    override fun activateRight(mobile: String, mxxqOrderId:Long,pkgSkuId:Long,groupJson: JSONArray) {
        val bodyMap = HashMap<String, Any>()
        bodyMap["mobile"] = mobile
        bodyMap["mxxqOrderId"] = mxxqOrderId
        bodyMap["pkgSkuId"] = pkgSkuId
        // JSONObject keeps the JSONArray as a nested array, so the group list goes out as
        // structured JSON inside body, not as a quoted string.
        bodyMap["rightInterestGroupParamList"] = groupJson

        val map = HashMap<String, String>()
        map["appid"] = "YOUR_APP_ID"
        map["functionId"] = "mxxq_order_right_active"
        map["body"] = JSONObject(bodyMap).toString()
        map["loginType"] = "4"
        map["client"] = "app"
        map["t"] = System.currentTimeMillis().toString()
        val sign = com.weltetia.sdk.gatewaysign.b.a(map,"YOUR_GATEWAY_SIGN_KEY")
        map["sign"] = sign

        // Here the whole BaseResponse goes to onActiveResult, not only its data, so the view
        // decides what the response means.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).activateRight(map)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally {  }
                .subscribe({ res ->
                    view.onActiveResult(res)})
                { ex -> view.showError(ex) }
    }
    /**
     * Identical to activateRight apart from functionId, the ApiService method and the view
     * callback, so changes to shared fields or signing belong in both.
     */
    override fun changeRight(mobile: String, mxxqOrderId:Long,pkgSkuId:Long,groupJson: JSONArray) {
        val bodyMap = HashMap<String, Any>()
        bodyMap["mobile"] = mobile
        bodyMap["mxxqOrderId"] = mxxqOrderId
        bodyMap["pkgSkuId"] = pkgSkuId
        bodyMap["rightInterestGroupParamList"] = groupJson

        val map = HashMap<String, String>()
        map["appid"] = "YOUR_APP_ID"
        map["functionId"] = "mxxq_order_right_change"
        map["body"] = JSONObject(bodyMap).toString()
        map["loginType"] = "4"
        map["client"] = "app"
        map["t"] = System.currentTimeMillis().toString()
        val sign = com.weltetia.sdk.gatewaysign.b.a(map,"YOUR_GATEWAY_SIGN_KEY")
        map["sign"] = sign

        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).changeRight(map)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally {  }
                .subscribe({ res ->
                    view.onChangeResult(res)})
                { ex -> view.showError(ex) }
    }
}
