/*
 * Fetches one SKU's detail through a signed gateway request. The data, possibly null, goes to the
 * view, and failures go to showError.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.domain.RetrofitApiHolder
import com.brivira.pro.domain.SchedulerUtils
import org.json.JSONObject

class SkuPresenterImpl : BasePresenter2<SkuContract.SkuView>(), SkuContract.SkuPresenter {

    override fun loadSkuDetail(skuId: Long) {
        val bodyMap = HashMap<String, Any>()
        // A skuId of 123 gives the body {"skuId":123}; the body enters the signature as one string
        // field.
        bodyMap["skuId"] = skuId

        val map = HashMap<String, String>()
        map["appid"] = "YOUR_APP_ID"
        map["functionId"] = "mxxq_index_right_getSkuDetail"
        map["body"] = JSONObject(bodyMap).toString()
        map["loginType"] = "4"
        map["client"] = "app"
        map["t"] = System.currentTimeMillis().toString()
        val sign = com.weltetia.sdk.gatewaysign.b.a(map,"YOUR_GATEWAY_SIGN_KEY")
        // sign is put in only after the signature is taken, so it is not one of the signature's
        // own inputs.
        map["sign"] = sign

        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).getRightSkuDetail(map)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle())
            .doFinally {  }
            .subscribe({ res ->
                view.showSkuDetail(res.data)
            }, { ex ->
                view.showError(ex) })
    }

}
