/*
 * Loads two benefit lists from the gateway and hands each result to the view. Each method fills a
 * string map with fixed client fields, a JSON or empty body and the current time in milliseconds,
 * passes the map to b.a, stores its return value under "sign", then calls the matching ApiService
 * method. The reply passes through the scheduler transformer and the view's lifecycle binding
 * before reaching showBenefits or showVirtualBenefits, and failures go to view.onError with the
 * throwable.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.domain.RetrofitApiHolder
import com.brivira.pro.domain.SchedulerUtils
import io.reactivex.functions.Action
import org.json.JSONObject

class BenefitPresenterImpl : BasePresenter2<BenefitContract.View2>(), BenefitContract.Presenter {
    override fun loadBenefitList(pageNo: Int) {
        val deviceInfo = HashMap<String, String>()
        deviceInfo["pageNum"] = pageNo.toString()
        deviceInfo["pageSize"] = "20"
        val params = HashMap<String, String>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_order_right_getRightOrderList"
        // The JSON body holds only strings, so pageNo 2 becomes {"pageNum":"2","pageSize":"20"};
        // the HashMap does not fix the key order.
        val bodyJson = JSONObject(deviceInfo as Map<String, String>)
        val body = bodyJson.toString()
        params["body"] = body
        params["loginType"] = "4"
        params["client"] = "app"
        params["t"] = System.currentTimeMillis().toString()
        // Every field put into params before this call is part of its input, and "sign" is added
        // afterwards, so a new request field must go in above this line to be included.
        val sign = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY")
        params["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).getRightOrderList(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(BenefitListAction)
                .subscribe({
                    view.showBenefits(it.data)
                }, {
                    view.onError(it)
                })
    }

    override fun loadVirtualList(pageNo: Int) {
        val params = HashMap<String, String>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_order_mxxqorder_virtual_list"
        val body = ""
        params["body"] = body
        params["loginType"] = "4"
        params["client"] = "app"
        params["t"] = System.currentTimeMillis().toString()
        val sign = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY")
        params["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).getVirtualList(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(VirtualListAction)
                .subscribe({
                    // pageNo is not sent in this request; the lambda captures it and hands it back
                    // unchanged with the data.
                    view.showVirtualBenefits(it.data, pageNo)
                }, {
                    view.onError(it)
                })
    }

    /**
     * Both Actions have an empty run(), and each one is passed to .doFinally(...) in one request chain.
     */
    object BenefitListAction : Action {
        override fun run() {
        }
    }

    object VirtualListAction : Action {
        override fun run() {
        }
    }
}
