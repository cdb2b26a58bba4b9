/*
 * Fetches the card list: loadCards wraps the stored COMMAND_IP as JSON in body, adds the fixed
 * gateway fields, a millisecond timestamp t and a sign entry, then calls getCardList. The stream
 * runs through SchedulerUtils' transformer and the view's lifecycle binding; success goes to
 * view.showCardList and errors to view.onError.
 */
package com.brivira.pro.business.mine.presenter

import com.weltetia.sdk.gatewaysign.b
import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.PayBackInfo
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.domain.RetrofitApiHolder.ApiService as RetrofitApiService
import com.brivira.pro.utils.SpUtils
import org.json.JSONObject

class CardListPresenter:BasePresenter2<CardListContract.View2>(),CardListContract.Presenter {
    override fun loadCards() {

        // The cast expects the stored COMMAND_IP value to be a String.
        val ip:String= SpUtils.get("COMMAND_IP","") as String

        val bodyMap= HashMap<String,String>().apply {
            this["ip"]=ip
        }

        val map= HashMap<String,String>()
        map["appid"] = "YOUR_APP_ID"
        map["functionId"] = "mxxq_order_pay_getCardList"
        map["body"] = JSONObject(bodyMap).toString()
        map["loginType"] = "4"
        map["client"] = "app"
        map["t"] = System.currentTimeMillis().toString()
        // b.a is called before the sign key exists, so its input holds only the six entries above.
        val sign = b.a(map,"YOUR_GATEWAY_SIGN_SECRET")
        map["sign"] = sign

        MXXQApplication.getDomainService(RetrofitApiService::class.java)
            .getCardList(map)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle<BaseResponse<List<PayBackInfo>>>())
            .doFinally(CardListCompleteAction)
            .subscribe(
                {
                    // The whole response, wrapper included, is handed over; unwrapping it is left
                    // to showCardList.
                    view.showCardList(it)
                },
                {
                    view.onError(it)
                }

            )


    }
}
