/*
 * Builds signed gateway requests for recommendation feeds, likes, bubbles, group SKU lists,
 * search, SKU detail, comments, tabs, an auth check and channel goods, and routes each result to a
 * method on the view. Every method follows the same path: fill a body map, serialize it to a JSON
 * string stored under "body" in a flat String map, add the common fields and a millisecond
 * timestamp, sign that map, add "sign", then post through the application's Retrofit service. Each
 * chain switches threads via SchedulerUtils, is bound to the view's lifecycle and ends in a
 * success and an error consumer. The only shared state is the view inherited from BasePresenter2,
 * and the methods do not depend on being called in any order.
 */
package com.brivira.pro.business.recommend.presenter

import com.blankj.utilcode.util.SPUtils
import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.domain.RetrofitApiHolder
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.utils.BiometricTokenHelper
import com.brivira.pro.utils.DeviceUtils2
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.Md5Utils
import com.brivira.pro.utils.SpUtils
import io.reactivex.functions.Consumer
import org.json.JSONObject

class GoodsPresenter : BasePresenter2<RecommendDataContract.DataView>(), RecommendDataContract.DataPresenter {

    /**
     * For example, page=2 and pageSource=true yields page "2", pi "feed", p "710050" and
     * pageSource "1", while false yields "scroll", "710051" and "0"; lim is fixed at "20". Success
     * passes the response's data and the caller's first flag to showRecommendPage, completion
     * hides loading, and errors go to showError.
     */
    override fun loadRecommend(skuId: String, page: Int, first: Boolean, pageSource: Boolean) {
        val body = HashMap<String, Any>()
        body += "page" to page.toString()
        body += "ci" to "0"
        // The device UUID is sent only as its Md5Utils.md5Hex digest, not in the form DeviceUtils2
        // returns.
        body += "uuid" to Md5Utils.md5Hex(DeviceUtils2.getUUID().toString())
        body += "pin" to LoginUtils.getLoginHelper().pin
        body += "sku" to skuId
        body += "pi" to if (pageSource) "feed" else "scroll"
        body += "p" to if (pageSource) "710050" else "710051"
        body += "lim" to "20"
        body += "pageSource" to if (pageSource) "1" else "0"
        // When nothing is stored under GUIDE_DATA an empty list is sent, so the key is present
        // either way; JSONObject turns the list into a JSON array.
        body += "tagIds" to (SpUtils.getList("GUIDE_DATA") ?: ArrayList<Int>())
        // sp_recommend defaults to true, so a device that never saved the setting sends "1".
        body += "recommend" to if (SPUtils.getInstance().getBoolean("sp_recommend", true)) "1" else "0"
        // contentType is an Int and serializes as a JSON number, while page and lim are sent as
        // strings.
        body += "contentType" to 2
        // The nested map becomes a nested JSON object; the cast requires the value stored under
        // COMMAND_IP to be a String, and fetchToken is called again for every request.
        body += "riskParam" to HashMap<String, Any>().apply {
            this += "appType" to 4
            this += "ip" to (SpUtils.get("COMMAND_IP", "") as String)
            this += "sdkToken" to BiometricTokenHelper.fetchToken("YOUR_BIZ_ID")
        }
        // The body is serialized once into this map, so changes to the body map after this point
        // do not reach the request.
        val params = HashMap<String, String>()
        params += "appid" to "YOUR_APP_ID"
        params += "functionId" to "mxxq_discovery_1117"
        params += "body" to JSONObject(body).toString()
        params += "loginType" to "4"
        params += "client" to "app"
        // The timestamp is read before signing, so it is one of the values passed to the signing
        // call.
        params += "t" to System.currentTimeMillis().toString()
        // the signature covers every parameter set above
        val signature = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET")
        // "sign" is added only after the call, so the map handed to the signer never contains it,
        // and any parameter added after this line would sit outside what was signed.
        params += "sign" to signature
        // doOnComplete hides loading only on normal completion; on error this chain calls
        // showError instead of hideLoading.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
            .postPage(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle())
            .doOnComplete { view.hideLoading() }
            .subscribe(Consumer {
                // A null response passes null to the view rather than being skipped.
                view.showRecommendPage(it?.data, first)
            }, Consumer {
                view.showError(it)
                it.printStackTrace()
            })
    }

    /**
     * likeFlag is the type Int turned into a string, for example 1 becomes "1". The whole response
     * goes to showBanners; LikeDoneAction does nothing, so this chain hides loading only in its
     * error consumer.
     */
    override fun loadRecommendPage(skuId: String, type: Int) {
        val body = HashMap<String, Any>()
        body += "skuId" to skuId
        body += "likeFlag" to type.toString()
        val params = HashMap<String, String>()
        params += "appid" to "YOUR_APP_ID"
        params += "functionId" to "mxxq_sku_like"
        params += "body" to JSONObject(body).toString()
        params += "loginType" to "4"
        params += "client" to "app"
        params += "t" to System.currentTimeMillis().toString()
        // the signature covers every parameter set above
        val signature = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET")
        params += "sign" to signature
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
            .postLike(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle())
            .doOnComplete(LikeDoneAction)
            .subscribe(Consumer {
                view.showBanners(it)
            }, Consumer {
                view.hideLoading()
                it.printStackTrace()
            })
    }

    /**
     * Only this method calls the view through safe calls, so with a null view the showOrders and
     * hideLoading calls are skipped. Errors are not printed, and completion runs the empty
     * BubbleDoneAction.
     */
    override fun loadBanners(skuId: String, plan: Int) {
        val body = HashMap<String, Any>()
        body += "skuId" to skuId
        body += "plan" to plan.toString()
        val params = HashMap<String, String>()
        params += "appid" to "YOUR_APP_ID"
        params += "functionId" to "mxxq_sku_bubble"
        params += "body" to JSONObject(body).toString()
        params += "loginType" to "4"
        params += "client" to "app"
        params += "t" to System.currentTimeMillis().toString()
        // the signature covers every parameter set above
        val signature = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET")
        params += "sign" to signature
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
            .postBubble(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view?.bindLifecycle())
            .doOnComplete(BubbleDoneAction)
            .subscribe(Consumer {
                view?.showOrders(it)
            }, Consumer {
                view?.hideLoading()
            })
    }

    /**
     * pageNO and pageSize are Ints here and serialize as JSON numbers, unlike the string paging
     * fields in loadRecommend and loadCoupons; the response's data goes to showGoodsList.
     */
    override fun loadOrders(skuId: String, goodsGroupCode: String, page: Int) {
        val body = HashMap<String, Any>()
        body += "skuId" to skuId
        body += "goodsGroupCode" to goodsGroupCode
        body += "pageNO" to page
        body += "pageSize" to 20
        body += "riskParam" to HashMap<String, Any>().apply {
            this += "appType" to 4
            this += "ip" to (SpUtils.get("COMMAND_IP", "") as String)
            this += "sdkToken" to BiometricTokenHelper.fetchToken("YOUR_BIZ_ID")
        }
        val params = HashMap<String, String>()
        params += "appid" to "YOUR_APP_ID"
        params += "functionId" to "mxxq_index_goodsGroup_getGroupSkuList"
        params += "body" to JSONObject(body).toString()
        params += "loginType" to "4"
        params += "client" to "app"
        params += "t" to System.currentTimeMillis().toString()
        // the signature covers every parameter set above
        val signature = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET")
        params += "sign" to signature
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
            .postGroupSkus(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle())
            .doOnComplete { view.hideLoading() }
            .subscribe(Consumer {
                view.showGoodsList(it?.data)
            }, Consumer {
                view.showError(it)
                it.printStackTrace()
            })
    }

    /**
     * This uses the same postPage endpoint as loadRecommend but with a different functionId, and
     * it routes data to showRecommendList. sort is a number in the JSON, while page and pageSize
     * ("20") are strings.
     */
    override fun loadCoupons(key: String, sortType: String, sort: Int, page: Int) {
        val body = HashMap<String, Any>()
        body += "key" to key
        body += "sortType" to sortType
        body += "sort" to sort
        body += "page" to page.toString()
        body += "pageSize" to "20"
        body += "riskParam" to HashMap<String, Any>().apply {
            this += "appType" to 4
            this += "ip" to (SpUtils.get("COMMAND_IP", "") as String)
            this += "sdkToken" to BiometricTokenHelper.fetchToken("YOUR_BIZ_ID")
        }
        val params = HashMap<String, String>()
        params += "appid" to "YOUR_APP_ID"
        params += "functionId" to "mxxq_index_goods_search"
        params += "body" to JSONObject(body).toString()
        params += "loginType" to "4"
        params += "client" to "app"
        params += "t" to System.currentTimeMillis().toString()
        // the signature covers every parameter set above
        val signature = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET")
        params += "sign" to signature
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
            .postPage(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle())
            .doOnComplete { view.hideLoading() }
            .subscribe(Consumer {
                view.showRecommendList(it?.data)
            }, Consumer {
                view.showError(it)
                it.printStackTrace()
            })
    }

    /**
     * Unlike most methods here, this omits loginType and client, so they are not part of the
     * signed map. A null response is skipped by the let, and otherwise its data goes to
     * showGoodsDetail.
     */
    override fun loadEmTab(skuId: String) {
        val body = HashMap<String, Any>()
        body += "skuId" to skuId
        body += "riskParam" to HashMap<String, Any>().apply {
            this += "appType" to 4
            this += "ip" to (SpUtils.get("COMMAND_IP", "") as String)
            this += "sdkToken" to BiometricTokenHelper.fetchToken("YOUR_BIZ_ID")
        }
        val params = HashMap<String, String>()
        params += "appid" to "YOUR_APP_ID"
        params += "functionId" to "mxxq_sku_detail"
        params += "body" to JSONObject(body).toString()
        params += "t" to System.currentTimeMillis().toString()
        // the signature covers every parameter set above
        val signature = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET")
        params += "sign" to signature
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
            .postSkuDetail(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle())
            .doOnComplete(GoodsDetailDoneAction)
            .subscribe(Consumer {
                it?.let {
                    view.showGoodsDetail(it.data)
                }
            }, Consumer {
                view.hideLoading()
                it.printStackTrace()
            })
    }

    /**
     * The skuId argument is sent under the key productId, and the whole response goes to
     * showCoupons. Completion runs the empty CommentsDoneAction, and errors only hide loading.
     */
    override fun loadGoodsDetail(skuId: String) {
        val body = HashMap<String, Any>()
        body += "productId" to skuId
        val params = HashMap<String, String>()
        params += "appid" to "YOUR_APP_ID"
        params += "functionId" to "mxxq_index_goods_v2_getComments"
        params += "body" to JSONObject(body).toString()
        params += "loginType" to "4"
        params += "client" to "app"
        params += "t" to System.currentTimeMillis().toString()
        // the signature covers every parameter set above
        val signature = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET")
        params += "sign" to signature
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
            .postComments(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle())
            .doOnComplete(CommentsDoneAction)
            .subscribe(Consumer {
                view?.showCoupons(it)
            }, Consumer {
                view?.hideLoading()
            })
    }

    /**
     * The skuId argument is sent under the key wareId, and the whole response goes to showEmTab.
     * Errors hide loading without being printed.
     */
    override fun loadGoodsList(skuId: String) {
        val body = HashMap<String, Any>()
        body += "wareId" to skuId
        val params = HashMap<String, String>()
        params += "appid" to "YOUR_APP_ID"
        params += "functionId" to "apolloEmTab"
        params += "body" to JSONObject(body).toString()
        params += "loginType" to "4"
        params += "client" to "app"
        params += "t" to System.currentTimeMillis().toString()
        // the signature covers every parameter set above
        val signature = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET")
        params += "sign" to signature
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
            .postEmTab(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle())
            .doOnComplete(EmTabDoneAction)
            .subscribe(Consumer {
                view.showEmTab(it)
            }, Consumer {
                view.hideLoading()
            })
    }

    /**
     * The body is an empty string rather than serialized JSON. goodsDetail and currentIndex are
     * never sent; they are only handed back to showAuthResult with a non-null response, so the
     * view can tie the result to the item it came from.
     */
    override fun checkAuth(goodsDetail: GoodsDetail, currentIndex: Int) {
        val params = HashMap<String, String>()
        params += "appid" to "YOUR_APP_ID"
        params += "functionId" to "mxxq_order_marketing_checkAuth"
        params += "body" to ""
        params += "loginType" to "4"
        params += "client" to "app"
        params += "t" to System.currentTimeMillis().toString()
        // the signature covers every parameter set above
        val signature = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET")
        params += "sign" to signature
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
            .postAuthCheck(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle())
            .doOnComplete(OrderAuthDoneAction)
            .subscribe(Consumer {
                it?.let {
                    view.showAuthResult(it, goodsDetail, currentIndex)
                }
            }, Consumer {
                view.hideLoading()
                it.printStackTrace()
            })
    }

    /**
     * pageSource is fixed at "0", and pageSize (20) and pageNum are sent as JSON numbers. As in
     * loadEmTab, loginType and client are absent from the signed map; the response's data goes to
     * showSimilarGoods.
     */
    override fun loadSimilarGoods(skuId: String, groupCode: String, page: Int) {
        val body = HashMap<String, Any>()
        body += "skuId" to skuId
        body += "groupCode" to groupCode
        body += "pageSize" to 20
        body += "pageNum" to page
        body += "pageSource" to "0"
        body += "riskParam" to HashMap<String, Any>().apply {
            this += "appType" to 4
            this += "ip" to (SpUtils.get("COMMAND_IP", "") as String)
            this += "sdkToken" to BiometricTokenHelper.fetchToken("YOUR_BIZ_ID")
        }
        val params = HashMap<String, String>()
        params += "appid" to "YOUR_APP_ID"
        params += "functionId" to "mxxq_mxxqindex_chan_goods_list"
        params += "body" to JSONObject(body).toString()
        params += "t" to System.currentTimeMillis().toString()
        // the signature covers every parameter set above
        val signature = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET")
        params += "sign" to signature
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
            .postChanGoods(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle())
            .doOnComplete(ChannelGoodsDoneAction)
            .subscribe(Consumer {
                view.showSimilarGoods(it?.data)
            }, Consumer {
                view.showError(it)
                it.printStackTrace()
            })
    }

}
