/*
 * Builds and sends the goods-list and like requests for a view, then routes each response back to
 * it. Every method fills an inner map of request fields and serializes it to JSON as the body of
 * an outer map. It then adds fixed gateway entries and a timestamp t, and stores the result of b.a
 * on the filled map under sign. The outer map goes to an ApiService call whose stream passes
 * through SchedulerUtils.provideIoMainTransformer and is tied to the view's lifecycle before
 * subscribing. The two list loaders hide loading on any termination and report errors through
 * showError, while the two like calls hide loading only on error.
 */
package com.brivira.pro.business.recommend.presenter

import com.blankj.utilcode.util.SPUtils
import com.weltetia.sdk.gatewaysign.b
import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.domain.RetrofitApiHolder.ApiService
import com.brivira.pro.utils.BiometricTokenHelper
import com.brivira.pro.utils.DeviceUtils2
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.Md5Utils
import com.brivira.pro.utils.SpUtils
import org.json.JSONObject

class GoodsListPresenter : BasePresenter2<GoodsListContract.View2>(), GoodsListContract.Presenter {

    /**
     * isFeed picks three request values together: true gives pi "feed", p "710050" and pageSource
     * "1", and false gives "scroll", "710051" and "0". page is sent as a string, lim is fixed at
     * 20, and isAppend is not sent but only handed back to the view with the result.
     */
    override fun loadDiscoveryFeed(skuId: String, page: Int, isAppend: Boolean, isFeed:Boolean) {
        val map = HashMap<String, Any>()
        map["page"] = page.toString()
        map["ci"] = "0"
        map["uuid"] = Md5Utils.md5Hex(DeviceUtils2.getUUID().toString())
        map["pin"] = LoginUtils.getLoginHelper().getPin()
        map["sku"] = skuId
        map["pi"] = if (isFeed) "feed" else "scroll"
        map["p"] = if (isFeed) "710050" else "710051"
        map["lim"] = "20"
        map["pageSource"] = if (isFeed) "1" else "0"
        // Falls back to an empty list when nothing is stored under GUIDE_DATA, so tagIds is always
        // present; JSONObject turns the list into a JSON array.
        map["tagIds"] = SpUtils.getList("GUIDE_DATA") ?: arrayListOf<Int>()
        // The preference defaults to true, so a device that never stored sp_recommend sends "1".
        map["recommend"] = if (SPUtils.getInstance().getBoolean("sp_recommend",true)) "1" else "0"
        map["version"] = 1
        map["riskParam"] = hashMapOf<String,Any>().also {
            it["appType"] = 4
            // The as String cast throws ClassCastException if COMMAND_IP holds a value of another
            // type, which stops the request before it is built.
            it["ip"] = SpUtils.get("COMMAND_IP", "") as String
            it["sdkToken"] = BiometricTokenHelper.fetchToken("JD-MXXQ-YYG")
        }

        val dataMap = HashMap<String, Any>()
        dataMap["appid"] = "YOUR_APP_ID"
        dataMap["functionId"] = "mxxq_discovery_1117"
        // The inner map is serialized once here, so entries added to map after this line would not
        // reach the request.
        dataMap["body"] = JSONObject(map).toString()
        dataMap["loginType"] = "4"
        dataMap["client"] = "app"
        dataMap["t"] = System.currentTimeMillis().toString()
        // b.a is called only after every other entry, t included, is in place; entries added
        // afterwards would not be part of its input.
        dataMap["sign"] = b.a(dataMap, "YOUR_GATEWAY_SIGN_SECRET")

        MXXQApplication.getDomainService(ApiService::class.java)
            .getDiscoveryList(dataMap)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindToLifecycle())
            .doOnTerminate {
                // Runs after either success or error, so the indicator is hidden in both cases.
                // The view is gone when its page ended the stream (bindToLifecycle completes it on ON_DESTROY).
                view?.hideLoading()
            }
            .subscribe({ response ->
                view.showGoodsList(response?.data, isAppend)
            }, {
                view?.showError(it)
                it.printStackTrace()
            })
    }

    /**
     * Same request shape as loadDiscoveryFeed but for one goods group: pageNo goes as a number
     * under "pageNO" with a fixed pageSize of 20, plus the same riskParam block.
     */
    override fun loadGoodsGroup(goodsGroupCode: String, pageNo: Int, isAppend: Boolean) {
        val map = HashMap<String, Any>()
        map["goodsGroupCode"] = goodsGroupCode
        map["pageNO"] = pageNo
        map["pageSize"] = 20
        map["riskParam"] = hashMapOf<String,Any>().also {
            it["appType"] = 4
            it["ip"] = SpUtils.get("COMMAND_IP", "") as String
            it["sdkToken"] = BiometricTokenHelper.fetchToken("JD-MXXQ-YYG")
        }
        val dataMap = HashMap<String, Any>()
        dataMap["appid"] = "YOUR_APP_ID"
        dataMap["functionId"] = "mxxq_index_goodsGroup_getGroupSkuList"
        dataMap["body"] = JSONObject(map).toString()
        dataMap["loginType"] = "4"
        dataMap["client"] = "app"
        dataMap["t"] = System.currentTimeMillis().toString()
        dataMap["sign"] = b.a(dataMap, "YOUR_GATEWAY_SIGN_SECRET")

        MXXQApplication.getDomainService(ApiService::class.java)
            .getGroupSkuList(dataMap)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindToLifecycle())
            .doOnTerminate {
                view?.hideLoading()
            }
            .subscribe({ response ->
                view.showGoodsList(response?.data, isAppend)
            }, {
                view?.showError(it)
                it.printStackTrace()
            })
    }

    /**
     * likeFlag is sent as a string, and this body carries no riskParam block.
     */
    override fun likeSku(skuId: String, likeFlag: Int) {
        val map = HashMap<String, Any>()
        map["skuId"] = skuId
        map["likeFlag"] = likeFlag.toString()

        val dataMap = HashMap<String, Any>()
        dataMap["appid"] = "YOUR_APP_ID"
        dataMap["functionId"] = "mxxq_sku_like"
        dataMap["body"] = JSONObject(map).toString()
        dataMap["loginType"] = "4"
        dataMap["client"] = "app"
        dataMap["t"] = System.currentTimeMillis().toString()
        dataMap["sign"] = b.a(dataMap, "YOUR_GATEWAY_SIGN_SECRET")

        MXXQApplication.getDomainService(ApiService::class.java)
            .likeSku(dataMap)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindToLifecycle())
            .doOnTerminate { }
            .subscribe({
                // Success forwards the whole response, not just its data, and leaves the loading
                // indicator alone; only the error path hides it.
                view.showLikeResult(it)
            }, {
                view.hideLoading()
                it.printStackTrace()
            })

    }

    override fun likeContent(contentId: Int, operation: Int) {
        val map = HashMap<String, Any>()
        map["contentId"] = contentId
        map["operation"] = operation

        val dataMap = HashMap<String, Any>()
        dataMap["appid"] = "YOUR_APP_ID"
        dataMap["functionId"] = "mxxq_community_content_like"
        dataMap["body"] = JSONObject(map).toString()
        dataMap["loginType"] = "4"
        dataMap["client"] = "app"
        dataMap["t"] = System.currentTimeMillis().toString()
        dataMap["sign"] = b.a(dataMap, "YOUR_GATEWAY_SIGN_SECRET")

        MXXQApplication.getDomainService(ApiService::class.java)
            .likeCommunityContent(dataMap)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindToLifecycle())
            .doOnTerminate { }
            .subscribe({ judgeData ->
                view.showContentLikeResult(judgeData)
            }, {
                view.hideLoading()
                it.printStackTrace()
            })
    }
}
