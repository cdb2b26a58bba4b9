/*
 * Loads the user's liked SKUs page by page and sends like changes. Each request serializes a body
 * map to JSON, adds fixed client fields and a millisecond timestamp, and stores the return of b.a
 * under "sign" before the ApiService call. A list reply goes to showLikedSkus with the caller's
 * isRefresh flag, and its errors go to showError. A like reply goes to showSkuDetail, and its
 * errors go only to onLoadFailed. Both error paths also print the stack trace.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.domain.RetrofitApiHolder
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.utils.BiometricTokenHelper
import com.brivira.pro.utils.SpUtils
import io.reactivex.functions.Action
import org.json.JSONObject

class LikedSkuPresenterImpl : BasePresenter2<LikedSkuContract.View2>(), LikedSkuContract.Presenter {

    override fun loadLikedSkus(pageNo: Int, isRefresh: Boolean) {
        // Values are typed Any so the nested riskParam map and the numeric appType can sit beside
        // the string fields.
        val deviceInfo = HashMap<String, Any>()
        deviceInfo["pageNO"] = pageNo.toString()
        deviceInfo["ci"] = "0"
        deviceInfo["uuid"] = ""
        deviceInfo["pageSize"] = "20"
        // risk-control parameters sent inside the request body
        val riskParam = HashMap<String, Any>()
        riskParam["appType"] = 4
        // The stored value must be a String, or the cast throws ClassCastException. That happens
        // before the request is built, so the exception reaches the caller rather than the error
        // callback.
        riskParam["ip"] = SpUtils.get("COMMAND_IP", "") as String
        riskParam["sdkToken"] = BiometricTokenHelper.fetchToken("YOUR_BUSINESS_ID")
        deviceInfo["riskParam"] = riskParam
        val params = HashMap<String, String>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_my_getLikedSkuList"
        // The nested map becomes a nested JSON object, so pageNo 1 gives a body like
        // {"pageNO":"1","pageSize":"20","riskParam":{"appType":4,...},...}, with appType as a JSON
        // number.
        val bodyJson = JSONObject(deviceInfo as Map<String, Any>)
        val body = bodyJson.toString()
        params["body"] = body
        params["loginType"] = "4"
        params["client"] = "app"
        params["t"] = System.currentTimeMillis().toString()
        val sign = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY")
        params["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).getLikedSkuList(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(LikedListAction)
                .subscribe({
                    view.showLikedSkus(it?.data, isRefresh)
                }, {
                    view.showError(it)
                    it.printStackTrace()
                })
    }

    override fun likeSku(skuId: String, likeFlag: Int) {
        val deviceInfo = HashMap<String, String>()
        deviceInfo["skuId"] = skuId
        // likeFlag is sent as a string, so 1 becomes "1" in the body.
        deviceInfo["likeFlag"] = likeFlag.toString()
        val params = HashMap<String, String>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_sku_like"
        val bodyJson = JSONObject(deviceInfo as Map<String, String>)
        val body = bodyJson.toString()
        params["body"] = body
        params["loginType"] = "4"
        params["client"] = "app"
        params["t"] = System.currentTimeMillis().toString()
        val sign = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY")
        params["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).postSkuLike(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(SkuLikeAction)
                .subscribe({
                    view.showSkuDetail(it)
                }, {
                    // onLoadFailed has an empty default in the contract, so unless the view
                    // overrides it, a failed like shows nothing and only the stack trace is
                    // printed.
                    view.onLoadFailed()
                    it.printStackTrace()
                })
    }

    object LikedListAction : Action {
        override fun run() {
        }
    }

    object SkuLikeAction : Action {
        override fun run() {
        }
    }
}
