/*
 * Builds gateway requests for goods groups, top activities, SKU detail, wallet pages and search
 * words, and passes each result to the attached TopActivityContract view. Most methods follow one
 * path: fill a parameter map, serialise it to JSON as the body of an options map with app id,
 * function id and timestamp, and store b.a over that map under sign. Each then subscribes through
 * ApiService with scheduler and view lifecycle transformers. Failures are handled per call, and no
 * state is kept between calls.
 */
package com.brivira.pro.business.recommend.presenter

import com.weltetia.sdk.gatewaysign.b
import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.SubsidyResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.TabGroupResponse
import com.brivira.pro.business.recommend.model.TopActivityResponse
import com.brivira.pro.business.search.model.SearchWordsInfo
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.domain.RetrofitApiHolder.ApiService
import com.brivira.pro.utils.BiometricTokenHelper
import com.brivira.pro.utils.SpUtils
import org.json.JSONObject
import java.util.HashMap

class RecommendPresenter : BasePresenter2<TopActivityContract.View2>(), TopActivityContract.Presenter {

    /**
     * Always asks for page 1 with 20 groups; only operateType and type vary. hideLoading sits in
     * doFinally, so it runs after both success and error.
     */
    override fun loadPageRange(operateType: Int, type: Int) {
        val params = HashMap<String, Any?>()
        params["operateType"] = operateType
        params["type"] = type
        params["pageNO"] = 1
        params["pageSize"] = 20
        val options = HashMap<String, Any?>()
        options["appid"] = "YOUR_APP_ID"
        options["functionId"] = "mxxq_index_goodsGroup_getGroupList"
        // For operateType 1 and type 2 the body becomes
        // {"operateType":1,"type":2,"pageNO":1,"pageSize":20}, though HashMap key order may
        // differ.
        options["body"] = JSONObject(params).toString()
        options["loginType"] = "4"
        options["client"] = "app"
        options["t"] = System.currentTimeMillis().toString()
        // sign is set last, so b.a receives every other entry; a field added after this line would
        // be left out of that call.
        options["sign"] = b.a(options, "YOUR_SIGN_SECRET")

        MXXQApplication.getDomainService(ApiService::class.java)
                .getTabGroups(options)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally { view.hideLoading() }
                .subscribe({ response: BaseResponse<List<TabGroupResponse>>? ->
                    view.showRecommendList(response?.data)
                }, { throwable: Throwable ->
                    view.showError(throwable)
                    throwable.printStackTrace()
                })
    }

    /**
     * doFinally is empty here, so the loading indicator is hidden only on error; on success,
     * showTopActivities gets null data when the response itself is null.
     */
    override fun loadHomeData() {
        val options = HashMap<String, Any?>()
        options["appid"] = "YOUR_APP_ID"
        options["functionId"] = "mxxq_index_goods_activity"
        options["body"] = ""
        options["loginType"] = "4"
        options["client"] = "app"
        options["t"] = System.currentTimeMillis().toString()
        options["sign"] = b.a(options, "YOUR_SIGN_SECRET")
        MXXQApplication.getDomainService(ApiService::class.java)
                .getTopActivities(options)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally { }
                .subscribe({ response: BaseResponse<List<TopActivityResponse>>? ->
                    view.showTopActivities(response?.data)
                }, { throwable: Throwable ->
                    view.hideLoading()
                    throwable.printStackTrace()
                })
    }

    /**
     * The body nests a riskParam map with app type 4, the IP saved under COMMAND_IP and a
     * BiometricTokenHelper token, which JSONObject writes as a nested JSON object.
     */
    override fun loadSearchWords(skuId: String) {
        val options = HashMap<String, Any?>()
        options["appid"] = "YOUR_APP_ID"
        options["functionId"] = "mxxq_sku_detail"
        val params = HashMap<String, Any?>()
        params["skuId"] = skuId
        val risk = HashMap<String, Any?>()
        risk["appType"] = 4
        // The stored value is cast to String, so a non-string value under COMMAND_IP throws here,
        // before any request is sent.
        risk["ip"] = SpUtils.get("COMMAND_IP", "") as String
        risk["sdkToken"] = BiometricTokenHelper.fetchToken("YOUR_SDK_APP_ID")
        params["riskParam"] = risk
        options["body"] = JSONObject(params).toString()
        options["t"] = System.currentTimeMillis().toString()
        options["sign"] = b.a(options, "YOUR_SIGN_SECRET")

        MXXQApplication.getDomainService(ApiService::class.java)
                .getSkuDetail(options)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally { }
                .subscribe({ response: BaseResponse<GoodsDetail>? ->
                    response?.let {
                        view.showGoodsDetail(it.data)
                    }
                }, { throwable: Throwable ->
                    view.hideLoading()
                    throwable.printStackTrace()
                })
    }

    /**
     * Sends the page number and a fixed size of 10 as strings; for example, pageNo 3 gives
     * {"pageNo":"3","pageSize":"10"}. On error the view only gets hideLoading.
     */
    override fun loadPage(pageNo: Int) {
        val params = HashMap<String, Any?>()
        params["pageNo"] = pageNo.toString()
        params["pageSize"] = "10"
        val options = HashMap<String, Any?>()
        options["appid"] = "YOUR_APP_ID"
        options["functionId"] = "mxxq_my_wallet"
        options["body"] = JSONObject(params).toString()
        options["loginType"] = "4"
        options["client"] = "app"
        options["t"] = System.currentTimeMillis().toString()
        options["sign"] = b.a(options, "YOUR_SIGN_SECRET")
        MXXQApplication.getDomainService(ApiService::class.java)
                .getMyWallet(options)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally { }
                .subscribe({ response: BaseResponse<SubsidyResponse> ->
                    val pageResponse = response.data
                    view.showMineInfo(pageResponse)
                }, { e: Throwable ->
                    view.hideLoading()
                })
    }

    /**
     * The whole response, not just its data, goes to showSearchWords, and errors go to showError.
     */
    override fun loadSkuRecommend(uuid: String, num: Int) {
        val params = HashMap<String, Any?>()
        params["uuid"] = uuid
        params["siteId"] = "app"
        params["num"] = num
        val options = HashMap<String, Any?>()
        options["appid"] = "YOUR_APP_ID"
        options["functionId"] = "mxxq_index_goods_searchWords"
        options["body"] = JSONObject(params).toString()
        options["loginType"] = "4"
        options["client"] = "app"
        options["t"] = System.currentTimeMillis().toString()
        options["sign"] = b.a(options, "YOUR_SIGN_SECRET")
        MXXQApplication.getDomainService(ApiService::class.java)
                .getSearchWords(options)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally { }
                .subscribe({ response: BaseResponse<SearchWordsInfo> ->
                    view.showSearchWords(response)
                }, { throwable: Throwable ->
                    view.showError(throwable)
                    throwable.printStackTrace()
                })
    }
}
