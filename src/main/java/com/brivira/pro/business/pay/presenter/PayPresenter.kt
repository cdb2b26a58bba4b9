/*
 * Sends the pay page and submit order requests through the domain ApiService and hands the
 * responses to the attached PayView. Each method builds a string parameter map from the app id, a
 * function id, the caller's body map as a JSON string, the current time in milliseconds and a
 * sign. It then subscribes with the IO-to-main transformer and the view's lifecycle binding.
 * Successes go to onPayChannels or onPayResult, and errors go to onRequestFailed, which by default
 * hides loading. A view must be attached when either method is called, since it is dereferenced
 * with !! while the chain is built.
 */
package com.brivira.pro.business.pay.presenter

import android.util.Log
import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.pay.model.GoodsPayResultInfo
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.domain.RetrofitApiHolder
import com.brivira.pro.domain.SchedulerUtils
import io.reactivex.functions.Consumer
import org.json.JSONObject

class PayPresenter : BasePresenter2<PayContract.PayView>(), PayContract.Presenter {

    override fun requestPayPage(bodyMap: Map<String, Any?>) {
        // One timestamp is used for both the log line and the "t" parameter, so the two always
        // match.
        val t = System.currentTimeMillis()
        Log.i("==当前时间戳==", "====$t")

        val paramMap = HashMap<String, String>()
        paramMap["appid"] = "YOUR_APP_ID"
        paramMap["functionId"] = "mxxq_order_pay_getJingXiPayPage"
        // The whole body map becomes one JSON string value, e.g. a map built by PayParamBuilder.
        paramMap["body"] = JSONObject(bodyMap).toString()
        paramMap["t"] = t.toString()
        paramMap["sign"] = com.weltetia.sdk.gatewaysign.b.a(paramMap, "YOUR_GATEWAY_SIGN_SECRET")

        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
                .getJingXiPayPage(paramMap)
                .compose<BaseResponse<PayChannelsInfo>>(SchedulerUtils.provideIoMainTransformer())
                .compose(view!!.bindLifecycle<BaseResponse<PayChannelsInfo>>())
                .doFinally(PayPageNoopAction.instance)
                .subscribe(Consumer { response ->
                    if (response != null) {
                        // view is nullable and is read again when the response arrives, so
                        // delivery is skipped if it is null by then.
                        if (view != null) {
                            view!!.onPayChannels(response)
                        }
                    }
                }, Consumer { throwable ->
                    if (view != null) {
                        // This call ends the loading state through PayView's default
                        // onRequestFailed; the stack trace is printed whether or not a view is
                        // attached.
                        view!!.onRequestFailed()
                    }
                    throwable.printStackTrace()
                })
    }

    /*
     下单
    */
    override fun submitOrder(bodyMap: Map<String, Any?>) {
        // Same request shape as requestPayPage; only the functionId, endpoint, response type and
        // success callback differ.
        val t = System.currentTimeMillis()
        Log.i("==当前时间戳==", "====$t")

        val paramMap = HashMap<String, String>()
        paramMap["appid"] = "YOUR_APP_ID"
        paramMap["functionId"] = "mxxq_order_walletOrder_jingXiSubmitOrder"
        paramMap["body"] = JSONObject(bodyMap).toString()
        paramMap["t"] = t.toString()
        paramMap["sign"] = com.weltetia.sdk.gatewaysign.b.a(paramMap, "YOUR_GATEWAY_SIGN_SECRET")

        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
                .jingXiSubmitOrder(paramMap)
                .compose<BaseResponse<GoodsPayResultInfo>>(SchedulerUtils.provideIoMainTransformer())
                .compose(view!!.bindLifecycle<BaseResponse<GoodsPayResultInfo>>())
                .doFinally(SubmitOrderNoopAction.instance)
                .subscribe(Consumer { response ->
                    if (response != null) {
                        if (view != null) {
                            view!!.onPayResult(response)
                        }
                    }
                }, Consumer { throwable ->
                    if (view != null) {
                        view!!.onRequestFailed()
                    }
                    throwable.printStackTrace()
                })
    }
}
