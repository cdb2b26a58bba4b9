/*
 * Sends the recommendation screen's requests to one gateway and hands the replies to the view.
 * Each method builds a map with appid, a functionId for the gateway operation, a body string, the
 * time in t and a sign entry. It then gets ApiService from MXXQApplication, runs the call through
 * SchedulerUtils' IO-to-main transformer and subscribes. Every method but likeSku also applies the
 * view's bindToLifecycle transformer and reports through a View2 method; likeSku only prints
 * errors. The presenter keeps no state of its own beyond the view reached through BasePresenter2.
 */
package com.brivira.pro.business.recommend.presenter

import com.blankj.utilcode.util.SPUtils
import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.UserAuthResponse
import com.brivira.pro.business.recommend.model.DetailInfoResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.RecommendResponse
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.domain.RetrofitApiHolder.ApiService
import com.brivira.pro.utils.BiometricTokenHelper
import com.brivira.pro.utils.DeviceUtils2
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.Md5Utils
import com.brivira.pro.utils.SpUtils
import io.reactivex.ObservableTransformer
import org.json.JSONObject

class RecommendPresenter3 : BasePresenter2<RecommendContract2.View2>(), RecommendContract2.Presenter {

    /**
     * Builds the body from page, sku, device, login and stored preferences, wraps it in the signed
     * gateway map and passes response.data to showRecommendList, with append handed through
     * unchanged. doFinally hides loading after success and after error, and errors also go to
     * showError.
     */
    override fun getRecommend(
        skuId: String,
        page: Int,
        append: Boolean,
        isFeed: Boolean,
        contentType: Int
    ) {
        val map = HashMap<String, Any?>().apply {
            // page and lim travel as strings, and lim is always "20".
            this["page"] = page.toString()
            this["ci"] = "0"
            // uuid is not the raw device UUID but the MD5 hex of its string form.
            this["uuid"] = Md5Utils.md5Hex(DeviceUtils2.getUUID().toString())
            this["pin"] = LoginUtils.getLoginHelper().pin
            this["sku"] = skuId
            // isFeed switches pi, p and pageSource together: true gives "feed", "710050" and "1",
            // while false gives "scroll", "710051" and "0".
            this["pi"] = if (isFeed) "feed" else "scroll"
            this["p"] = if (isFeed) "710050" else "710051"
            this["lim"] = "20"
            this["pageSource"] = if (isFeed) "1" else "0"
            // tagIds is always present; when nothing is stored under GUIDE_DATA it is an empty
            // list, which JSONObject writes as an empty array.
            this["tagIds"] = SpUtils.getList("GUIDE_DATA") ?: ArrayList<Int>()
            // sp_recommend defaults to true, so recommend is "1" unless false has been stored.
            this["recommend"] =
                if (SPUtils.getInstance()
                        .getBoolean("sp_recommend", true)
                ) "1" else "0"
            // Only positive values are added, so the default -1 and 0 both leave the key out; 3,
            // for example, goes out as the number 3, not a string.
            if (contentType > 0) {
                this["contentType"] = contentType
            }
            // riskParam is a nested map, so JSONObject(map) writes it as a nested object inside
            // body.
            this["riskParam"] = HashMap<String, Any?>().apply {
                this["appType"] = 4
                this["ip"] = SpUtils.get("COMMAND_IP", "") as String
                this["sdkToken"] = BiometricTokenHelper.fetchToken("YOUR_RISK_SDK_APP_KEY")
            }
        }
        val params = HashMap<String, Any?>().apply {
            this["appid"] = "YOUR_APP_ID"
            this["functionId"] = "mxxq_discovery_1117"
            // body is the whole map above turned into one JSON string, so nothing added to map
            // after this line reaches the request.
            this["body"] = JSONObject(map).toString()
            this["loginType"] = "4"
            this["client"] = "app"
            this["t"] = System.currentTimeMillis().toString()
            // sign is set last, so the call that produces it gets the map with every other entry,
            // t included, already in place; a key added after this line would not be in what that
            // call sees.
            this["sign"] = com.weltetia.sdk.gatewaysign.b.a(this, "YOUR_GATEWAY_SECRET")
        }
        // The lifecycle transformer is applied after the thread switch, and the cast only makes
        // its type fit compose.
        MXXQApplication.getDomainService(ApiService::class.java)
            .getDiscovery(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindToLifecycle<RecommendResponse>() as ObservableTransformer<RecommendResponse, RecommendResponse>)
            .doFinally {
                view.hideLoading()
            }
            .subscribe({ response ->
                view.showRecommendList(response?.data, append)
            }, {
                view.showError(it)
                it.printStackTrace()
            })
    }

    /**
     * Sends only wareId, taken from skuId, in the body and passes the whole DetailInfoResponse to
     * showEmTab. Loading is hidden only in the error handler, because EmTabCompletion's run does
     * nothing.
     */
    override fun loadEmTab(skuId: String) {
        val params = HashMap<String, Any?>().apply {
            this["wareId"] = skuId
        }
        HashMap<String, Any?>().apply {
            this["appid"] = "YOUR_APP_ID"
            this["functionId"] = "apolloEmTab"
            this["body"] = JSONObject(params).toString()
            this["loginType"] = "4"
            this["client"] = "app"
            this["t"] = System.currentTimeMillis().toString()
            this["sign"] = com.weltetia.sdk.gatewaysign.b.a(this, "YOUR_GATEWAY_SECRET")
        }.let {
            MXXQApplication.getDomainService(ApiService::class.java)
                .getEmTab(it)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindToLifecycle<DetailInfoResponse>() as ObservableTransformer<DetailInfoResponse, DetailInfoResponse>)
                .doFinally(EmTabCompletion)
                .subscribe({
                    view.showEmTab(it)
                }, {
                    view.hideLoading()
                })
        }
    }

    /**
     * Sends only the fixed gateway fields and no body fields. The whole response, not just its
     * data, goes to showAuthResult together with the goodsDetail and position this was called
     * with, so the view gets the item the check was for. Errors hide loading and print the stack
     * trace.
     */
    override fun checkAuth(goodsDetail: GoodsDetail, position: Int) {
        HashMap<String, Any?>().apply {
            this["appid"] = "YOUR_APP_ID"
            this["functionId"] = "mxxq_order_marketing_checkAuth"
            this["body"] = ""
            this["loginType"] = "4"
            this["client"] = "app"
            this["t"] = System.currentTimeMillis().toString()
            this["sign"] = com.weltetia.sdk.gatewaysign.b.a(this, "YOUR_GATEWAY_SECRET")
        }.let { params ->
            MXXQApplication.getDomainService(ApiService::class.java)
                .checkAuth(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindToLifecycle<BaseResponse<UserAuthResponse>>() as ObservableTransformer<BaseResponse<UserAuthResponse>, BaseResponse<UserAuthResponse>>)
                .doFinally(CheckAuthCompletion)
                .subscribe({
                    if (it != null) {
                        view.showAuthResult(
                            it,
                            goodsDetail,
                            position
                        )
                    }
                }, {
                    view.hideLoading()
                    it.printStackTrace()
                })
        }
    }

    /**
     * Sends skuId with the same riskParam block that getRecommend builds, and hides loading only
     * on error, since SkuDetailCompletion does nothing.
     */
    override fun loadGoodsDetail(skuId: String) {
        val params = HashMap<String, Any?>().apply {
            this["appid"] = "YOUR_APP_ID"
            this["functionId"] = "mxxq_sku_detail"
            this["body"] = JSONObject(HashMap<String, Any?>().apply {
                this["skuId"] = skuId
                this["riskParam"] = HashMap<String, Any?>().apply {
                    this["appType"] = 4
                    this["ip"] = SpUtils.get("COMMAND_IP", "") as String
                    this["sdkToken"] = BiometricTokenHelper.fetchToken("YOUR_RISK_SDK_APP_KEY")
                }
            }).toString()
            this["t"] = System.currentTimeMillis().toString()
            this["sign"] = com.weltetia.sdk.gatewaysign.b.a(this, "YOUR_GATEWAY_SECRET")
        }
        MXXQApplication.getDomainService(ApiService::class.java)
            .getSkuDetail(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindToLifecycle<BaseResponse<GoodsDetail>>() as ObservableTransformer<BaseResponse<GoodsDetail>, BaseResponse<GoodsDetail>>)
            .doFinally(SkuDetailCompletion)
            .subscribe({
                // Only data is forwarded, and a null data still reaches showGoodsDetail, which
                // accepts GoodsDetail?.
                if (it != null) {
                    view.showGoodsDetail(it.data)
                }
            }, {
                view.hideLoading()
                it.printStackTrace()
            })
    }

    /** A like tapped in the feed: the gateway keeps it (likeFlag 1 likes, 0 takes it back). */
    fun likeSku(skuId: String, likeFlag: Int) {
        // likeFlag goes into body as a string, so 1 becomes "1". The reply is ignored, no view
        // method is called and no lifecycle binding is applied; only errors are printed.
        val params = HashMap<String, Any?>().apply {
            this["appid"] = "YOUR_APP_ID"
            this["functionId"] = "mxxq_sku_like"
            this["body"] = JSONObject(mapOf("skuId" to skuId, "likeFlag" to likeFlag.toString())).toString()
            this["loginType"] = "4"
            this["client"] = "app"
            this["t"] = System.currentTimeMillis().toString()
            this["sign"] = com.weltetia.sdk.gatewaysign.b.a(this, "YOUR_GATEWAY_SECRET")
        }
        MXXQApplication.getDomainService(ApiService::class.java)
            .likeSku(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .subscribe({}, { it.printStackTrace() })
    }
}
