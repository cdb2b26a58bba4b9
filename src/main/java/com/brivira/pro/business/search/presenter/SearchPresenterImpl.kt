package com.brivira.pro.business.search.presenter

import com.weltetia.sdk.gatewaysign.b
import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.domain.RetrofitApiHolder
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.utils.BiometricTokenHelper
import com.brivira.pro.utils.DeviceUtils2
import com.brivira.pro.utils.SpUtils
import io.reactivex.functions.Action
import org.json.JSONObject
import java.util.HashMap

/**
 * Each call builds a JSON body and wraps it in the shared gateway parameters with a sign. Results
 * come back through SchedulerUtils.provideIoMainTransformer and the view lifecycle binding.
 */
class SearchPresenterImpl : BasePresenter2<SearchContract.SearchView>(),
    SearchContract.SearchPresenter {

    override fun searchGoods(
        key: String,
        sortType: String,
        sort: Int,
        page: Int,
        isRefresh: Boolean
    ) {
        val bodyMap = HashMap<String, Any>()
        bodyMap["key"] = key
        bodyMap["sortType"] = sortType
        bodyMap["sort"] = sort
        // page goes out as a string, while sort stays a JSON number.
        bodyMap["page"] = page.toString()
        // Page size is fixed at 20 items per request.
        bodyMap["pageSize"] = "20"
        bodyMap["version"] = "1"
        val riskMap = HashMap<String, Any>()
        riskMap["appType"] = 4
        riskMap["ip"] = SpUtils.getValue("COMMAND_IP", "") as String
        riskMap["sdkToken"] = BiometricTokenHelper.fetchToken("YOUR_BIZ_ID")
        // The nested map becomes a nested JSON object inside body.
        bodyMap["riskParam"] = riskMap

        val paramsMap = HashMap<String, Any>()
        paramsMap["appid"] = "YOUR_APP_ID"
        paramsMap["functionId"] = "mxxq_index_goods_search"
        // body is serialized once here, so later changes to bodyMap never reach the request.
        val bodyStr = JSONObject(bodyMap).toString()
        paramsMap["body"] = bodyStr
        paramsMap["loginType"] = "4"
        paramsMap["client"] = "app"
        // Millisecond timestamp, set before the sign is computed so it is in the map passed in.
        paramsMap["t"] = System.currentTimeMillis().toString()
        // gateway signature over the request parameters
        val sign = b.a(paramsMap, "YOUR_SIGN_SECRET")
        // sign is added after the call, so it is not among the values it was computed from.
        paramsMap["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).searchGoods(paramsMap)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view!!.bindLifecycle())
            .doOnComplete(Action { view!!.hideLoading() })
            .subscribe({
                // data may be null; the view receives it as is together with isRefresh.
                view!!.showSearchResult(it?.data, isRefresh)
            }, {
                view!!.showError(it)
                it.printStackTrace()
            })
    }

    /**
     * num is sent as a JSON number; siteId is always "app".
     */
    override fun loadSearchWords(uuid: String, num: Int) {
        val map = HashMap<String, Any>()
        map["uuid"] = uuid
        map["siteId"] = "app"
        map["num"] = num

        val paramsMap = HashMap<String, Any>()
        paramsMap["appid"] = "YOUR_APP_ID"
        paramsMap["functionId"] = "mxxq_index_goods_searchWords"
        val bodyStr = JSONObject(map).toString()
        paramsMap["body"] = bodyStr
        paramsMap["loginType"] = "4"
        paramsMap["client"] = "app"
        paramsMap["t"] = System.currentTimeMillis().toString()
        val sign = b.a(paramsMap, "YOUR_SIGN_SECRET")
        paramsMap["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).searchWords(paramsMap)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view!!.bindLifecycle())
            .doOnComplete(Action { view!!.hideLoading() })
            .subscribe({
                // Passes the whole response, not just its data.
                view!!.showSearchWords(it)
            }, {
                view!!.showError(it)
                it.printStackTrace()
            })
    }

    override fun likeSku(skuId: String, likeFlag: Int) {
        val map = HashMap<String, Any>()
        map["skuId"] = skuId
        // likeFlag goes out as a string, not a number.
        map["likeFlag"] = likeFlag.toString()

        val paramsMap = HashMap<String, Any>()
        paramsMap["appid"] = "YOUR_APP_ID"
        paramsMap["functionId"] = "mxxq_sku_like"
        val bodyStr = JSONObject(map).toString()
        paramsMap["body"] = bodyStr
        paramsMap["loginType"] = "4"
        paramsMap["client"] = "app"
        paramsMap["t"] = System.currentTimeMillis().toString()
        val sign = b.a(paramsMap, "YOUR_SIGN_SECRET")
        paramsMap["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).likeSku(paramsMap)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view!!.bindLifecycle())
            .doOnComplete(NoOpLikeAction)
            .subscribe({
                view!!.showLikeResult(it)
            }, {
                // Failures are not reported to the view; loading is only hidden and the trace
                // printed.
                view!!.hideLoading()
                it.printStackTrace()
            })
    }

    override fun loadRelatedWords(key: String) {
        val map = HashMap<String, Any>()
        map["key"] = key
        // The uuid is read from DeviceUtils2 on every call rather than passed in.
        map["uuid"] = DeviceUtils2.getUuid().toString()

        val paramsMap = HashMap<String, Any>()
        paramsMap["appid"] = "YOUR_APP_ID"
        paramsMap["functionId"] = "mxxq_index_goods_relatedWords"
        val bodyStr = JSONObject(map).toString()
        paramsMap["body"] = bodyStr
        paramsMap["loginType"] = "4"
        paramsMap["client"] = "app"
        paramsMap["t"] = System.currentTimeMillis().toString()
        val sign = b.a(paramsMap, "YOUR_SIGN_SECRET")
        paramsMap["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).relatedWords(paramsMap)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view!!.bindLifecycle())
            .doOnComplete(NoOpRelatedAction)
            .subscribe({
                view!!.showRelatedWords(it?.data)
            }, {
                // As in likeSku, errors only hide loading and are not shown.
                view!!.hideLoading()
                it.printStackTrace()
            })
    }

}
