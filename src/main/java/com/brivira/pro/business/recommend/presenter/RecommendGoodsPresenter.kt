/*
 * Loads goods data for a GoodsView and hands each response's data to the matching show method.
 * Each load method builds a flat parameter map: app id, function id, a JSON-string body and a
 * millisecond timestamp. It stores the result of b.a over that map under sign and sends the map
 * through ApiService. loadSkuDetail, loadBrandList and loadGoodsList nest a riskParam block in the
 * body. loadGoodsGroups and loadGoodsActivity instead add loginType and client at the top level.
 * The methods share no state besides the inherited view and may be called in any order.
 */
package com.brivira.pro.business.recommend.presenter

import android.text.TextUtils
import com.weltetia.sdk.gatewaysign.b
import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.domain.RetrofitApiHolder.ApiService
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.utils.BiometricTokenHelper
import com.brivira.pro.utils.SpUtils
import io.reactivex.functions.Action
import org.json.JSONObject

class RecommendGoodsPresenter : BasePresenter2<GoodsContract.GoodsView>(),
    GoodsContract.GoodsPresenter {

    /**
     * Asks for one SKU's details. JSONObject turns the inner HashMaps into nested JSON objects, so
     * riskParam is sent as an object inside the body string next to skuId.
     */
    override fun loadSkuDetail(skuId: String) {
        var params = HashMap<String, Any>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_sku_detail"
        params.put("body", JSONObject(
                HashMap<String, Any>().apply {
                    this.put("skuId", skuId)
                    this.put("riskParam", HashMap<String, Any>().apply {
                        this.put("appType", 4)
                        // riskParam holds appType 4, the IP stored in SpUtils under COMMAND_IP and
                        // a token from BiometricTokenHelper. loadBrandList and loadGoodsList build
                        // the same block.
                        this.put("ip", SpUtils.get("COMMAND_IP", "") as String)
                        this.put("sdkToken", BiometricTokenHelper.fetchToken("JD-MXXQ-YYG"))
                    })
                }
        ).toString())
        // t is put before sign, so b.a receives a map that already holds appid, functionId, body
        // and t.
        params.put("t", System.currentTimeMillis().toString())
        params.put("sign", b.a(
                params,
                "YOUR_SIGN_KEY"
        ))
        MXXQApplication.getDomainService(ApiService::class.java)
                .getSkuDetail(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindToLifecycle())
                .doOnComplete(SkuDetailDoneAction)
                .subscribe({
                    // showSkuDetail is reached only for a non-null response; its data may still be
                    // null.
                    if (it != null) {
                        view.showSkuDetail(it.data)
                    }
                }, {
                    // Errors hide loading, are passed to the view's onError and are logged.
                    view.hideLoading()
                    view.onError(it)
                    it.printStackTrace()
                })
    }

    override fun loadBrandList(groupCode: String) {
        var params = HashMap<String, Any>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_mxxqindex_chan_brand_list"
        params.put("body", JSONObject(
                HashMap<String, Any>().apply {
                    this.put("groupCode", groupCode)
                    this.put("riskParam", HashMap<String, Any>().apply {
                        this.put("appType", 4)
                        this.put("ip", SpUtils.get("COMMAND_IP", "") as String)
                        this.put("sdkToken", BiometricTokenHelper.fetchToken("JD-MXXQ-YYG"))
                    })
                }
        ).toString())
        params.put("t", System.currentTimeMillis().toString())
        params.put("sign", b.a(
                params,
                "YOUR_SIGN_KEY"
        ))
        MXXQApplication.getDomainService(ApiService::class.java)
                .getChanBrandList(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindToLifecycle())
                .doOnComplete(BrandListDoneAction)
                .subscribe({
                    // The safe call passes a null response on to showBrandList as null.
                    view.showBrandList(it?.data)
                }, {
                    // Failure here hides loading and logs the error but does not call onError.
                    view.hideLoading()
                    it.printStackTrace()
                })
    }

    /**
     * Always asks for the first page of at most 20 groups. The interface's type and category
     * arrive here as operateType and type.
     */
    override fun loadGoodsGroups(operateType: Int, type: Int) {
        var params = HashMap<String, Any>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_index_goodsGroup_getGroupList"
        params.put("body", JSONObject(
                HashMap<String, Any>().apply {
                    this.put("operateType", operateType)
                    this.put("type", type)
                    this.put("pageNO", 1)
                    this.put("pageSize", 20)
                }
        ).toString())
        // Only this method and loadGoodsActivity add loginType and client; the riskParam methods
        // leave them out.
        params.put("loginType", "4")
        params.put("client", "app")
        params.put("t", System.currentTimeMillis().toString())
        params.put("sign", b.a(
                params,
                "YOUR_SIGN_KEY"
        ))
        MXXQApplication.getDomainService(ApiService::class.java)
                .getGoodsGroupList(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindToLifecycle())
                .doOnComplete { view.hideLoading() }
                .subscribe({
                    view.showGoodsGroups(it?.data)
                }, {
                    view.onError(it)
                    it.printStackTrace()
                })
    }

    override fun loadGoodsActivity(channelId: String) {
        var params = HashMap<String, Any>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_index_goods_activity"
        params.put("body", JSONObject(
                HashMap<String, Any>().apply {
                    // An empty channelId leaves the body as {}, with no channelId key at all.
                    if (!TextUtils.isEmpty(channelId))
                        this.put("channelId", channelId)
                }
        ).toString())
        params.put("loginType", "4")
        params.put("client", "app")
        params.put("t", System.currentTimeMillis().toString())
        params.put("sign", b.a(
                params,
                "YOUR_SIGN_KEY"
        ))
        MXXQApplication.getDomainService(ApiService::class.java)
                .getGoodsActivity(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindToLifecycle())
                .doOnComplete(GoodsActivityDoneAction)
                .subscribe({
                    view.showGoodsActivity(it?.data)
                }, {
                    // As in loadBrandList, failure hides loading and logs, with no onError call.
                    view.hideLoading()
                    it.printStackTrace()
                })
    }

    /**
     * pageNum is sent as given, with a fixed pageSize of 20 and pageSource as the string 1.
     */
    override fun loadGoodsList(groupCode: String, pageNum: Int) {
        var params = HashMap<String, Any>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_mxxqindex_chan_goods_list"
        params.put("body", JSONObject(
                HashMap<String, Any>().apply {
                    this.put("groupCode", groupCode)
                    this.put("pageSize", 20)
                    this.put("pageNum", pageNum)
                    this.put("pageSource", "1")
                    this.put("riskParam", HashMap<String, Any>().apply {
                        this.put("appType", 4)
                        this.put("ip", SpUtils.get("COMMAND_IP", "") as String)
                        this.put("sdkToken", BiometricTokenHelper.fetchToken("JD-MXXQ-YYG"))
                    })
                }
        ).toString())
        params.put("t", System.currentTimeMillis().toString())
        params.put("sign", b.a(
                params,
                "YOUR_SIGN_KEY"
        ))
        MXXQApplication.getDomainService(ApiService::class.java)
                .getChanGoodsList(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindToLifecycle())
                .doOnComplete(GoodsListDoneAction)
                .subscribe({
                    view.showGoodsList(it?.data)
                }, {
                    // Failure goes to onError and is logged, and loading is not hidden here.
                    view.onError(it)
                    it.printStackTrace()
                })
    }

    /**
     * Completion hooks for doOnComplete. Each run body is empty, so finishing a request adds
     * nothing beyond the subscriber callbacks.
     */
    private object GoodsActivityDoneAction : Action{
        override fun run() {
        }
    }

    private object SkuDetailDoneAction : Action{
        override fun run() {
        }
    }

    private object BrandListDoneAction : Action{
        override fun run() {
        }
    }

    private object GoodsListDoneAction : Action{
        override fun run() {
        }
    }
}
