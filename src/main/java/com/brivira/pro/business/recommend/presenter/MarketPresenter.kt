/*
 * Sends the market-page requests for a view and hands each result to it. Each method builds a
 * gateway map with a functionId, a body string, a timestamp t and the value of b.a on that map
 * under sign. It then calls one ApiService method through the io-to-main transformer, bound to the
 * view's lifecycle. Success goes to the matching show callback, and every error path hides loading
 * without passing the error to the view. doOnTerminate does nothing in any of them.
 */
package com.brivira.pro.business.recommend.presenter

import com.weltetia.sdk.gatewaysign.b
import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.domain.RetrofitApiHolder.ApiService
import com.brivira.pro.utils.BiometricTokenHelper
import com.brivira.pro.utils.SpUtils
import org.json.JSONObject

class MarketPresenter : BasePresenter2<MarketContract.View2>(), MarketContract.Presenter {

    /**
     * The sku id is sent under the key wareId. On error only hideLoading runs, and the throwable
     * is neither shown nor printed.
     */
    override fun loadApolloTab(skuId: String) {
        val map = HashMap<String, Any>()
        map["wareId"] = skuId

        val dataMap = HashMap<String,Any>()
        dataMap["appid"] = "YOUR_APP_ID"
        dataMap["functionId"] = "apolloEmTab"
        dataMap["body"] = JSONObject(map).toString()
        dataMap["loginType"] = "4"
        dataMap["client"] = "app"
        dataMap["t"] = System.currentTimeMillis().toString()
        dataMap["sign"] = b.a(dataMap, "YOUR_GATEWAY_SIGN_SECRET")
        MXXQApplication.getDomainService(ApiService::class.java)
            .getApolloTab(dataMap)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindToLifecycle())
            .doOnTerminate { }
            .subscribe({ response ->
                view.showApolloTab(response)
            },{ response ->
                view.hideLoading()
            })

    }


    /**
     * The body is an empty string rather than JSON. type is not sent; it is handed to the view
     * with the response, so the callback gets the value this call was made with.
     */
    override fun receiveMarketing(type: Int) {
        val dataMap = HashMap<String, Any>()
        dataMap["appid"] = "YOUR_APP_ID"
        dataMap["functionId"] = "mxxq_order_marketing_receive"
        dataMap["body"] = ""
        dataMap["loginType"] = "4"
        dataMap["client"] = "app"
        dataMap["t"] = System.currentTimeMillis().toString()
        dataMap["sign"] = b.a(dataMap, "YOUR_GATEWAY_SIGN_SECRET")

        MXXQApplication.getDomainService(ApiService::class.java)
            .receiveOrderMarketing(dataMap)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindToLifecycle())
            .doOnTerminate { }
            .subscribe({
                // A null response is skipped, so the view gets no callback in that case.
                it?.let { plusData->
                    view.showReceiveResult(plusData,type)
                }
            }, {
                view.hideLoading()
                it.printStackTrace()
            })
    }

    /**
     * Sends the sku id with pageSource fixed at "2", and the response goes whole to
     * showMarketInfo.
     */
    override fun loadStagingSku(skuId: String) {
        val map = HashMap<String, Any>()
        map["skuId"] = skuId
        map["pageSource"] = "2"

        val dataMap = HashMap<String, Any>()
        dataMap["appid"] = "YOUR_APP_ID"
        dataMap["functionId"] = "mxxq_sku_staging"
        dataMap["body"] = JSONObject(map).toString()
        dataMap["loginType"] = "4"
        dataMap["client"] = "app"
        dataMap["t"] = System.currentTimeMillis().toString()
        dataMap["sign"] = b.a(dataMap, "YOUR_GATEWAY_SIGN_SECRET")

        MXXQApplication.getDomainService(ApiService::class.java)
            .getSkuStaging(dataMap)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindToLifecycle())
            .doOnTerminate { }
            .subscribe({ marketInfo ->
                view.showMarketInfo(marketInfo)
            }, {
                view.hideLoading()
            })
    }

    /**
     * Builds the body in one expression from the sku id and a riskParam block; the outer map holds
     * only appid, functionId, body, t and sign.
     */
    override fun loadGoodsDetail(skuId: String) {
        val request = hashMapOf<String, Any>()
        request["appid"] = "YOUR_APP_ID"
        request["functionId"] = "mxxq_sku_detail"
        request["body"] = JSONObject(hashMapOf(
            "skuId" to skuId,
            "riskParam" to hashMapOf<String, Any>().also {
                it["appType"] = 4
                // The cast throws if COMMAND_IP holds a non-String value.
                it["ip"] = SpUtils.get("COMMAND_IP", "") as String
                it["sdkToken"] =  BiometricTokenHelper.fetchToken("JD-MXXQ-YYG")
            }
        )).toString()
        request["t"] = System.currentTimeMillis().toString()
        request["sign"] = b.a(request, "YOUR_GATEWAY_SIGN_SECRET")
        MXXQApplication.getDomainService(ApiService::class.java)
            .getSkuDetail(request)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindToLifecycle())
            .doOnTerminate { }
            .subscribe({
                // Only the data field of a non-null response reaches showGoodsDetail.
                it?.let { response ->
                    view.showGoodsDetail(response.data)
                }
            }, {
                view.hideLoading()
                it.printStackTrace()
            })
    }

    /**
     * Same shape as receiveMarketing: an empty body, with type only passed back to showAuthResult.
     */
    override fun checkMarketingAuth(type: Int) {
        val dataMap = HashMap<String, Any>()
        dataMap["appid"] = "YOUR_APP_ID"
        dataMap["functionId"] = "mxxq_order_marketing_checkAuth"
        dataMap["body"] = ""
        dataMap["loginType"] = "4"
        dataMap["client"] = "app"
        dataMap["t"] = System.currentTimeMillis().toString()
        dataMap["sign"] = b.a(dataMap, "YOUR_GATEWAY_SIGN_SECRET")

        MXXQApplication.getDomainService(ApiService::class.java)
            .checkOrderMarketingAuth(dataMap)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindToLifecycle())
            .doOnTerminate { }
            .subscribe({
               it?.let {authData ->
                   view.showAuthResult(authData,type)
               }
            }, {
                view.hideLoading()
                it.printStackTrace()
            })
    }



}
