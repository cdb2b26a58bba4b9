/*
 * Loads home-screen data for a RecommendInfoView. Each method fills a flat parameter map with app
 * id, function id, a JSON-string body, loginType 4, client app and a millisecond timestamp. It
 * stores the result of b.a over that map under sign and sends the map through ApiService.
 * showSearchWords and showChanList get the whole response, while showWallet and showAppVersion get
 * only its data. The methods share no state besides the inherited view and can be called in any
 * order.
 */
package com.brivira.pro.business.recommend.presenter

import com.weltetia.sdk.gatewaysign.b
import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.SubsidyResponse
import com.brivira.pro.domain.RetrofitApiHolder.ApiService
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.utils.DeviceUtils2
import io.reactivex.functions.Action
import org.json.JSONObject

class RecommendHomePresenter: BasePresenter2<RecommendInfoContract.RecommendInfoView>(),
        RecommendInfoContract.RecommendInfoPresenter
{
    // Both paging values go into the body as strings: page 2 is sent as pageNo "2" with pageSize
    // "10".
    override fun loadWallet(pageNo: Int) {
        var params:HashMap<String, Any> = HashMap()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_my_wallet"
        params.put("body", JSONObject(HashMap<String, Any>().apply {
            this.put("pageNo", pageNo.toString())
            this.put("pageSize", "10")
        }).toString())
        params.put("loginType", "4")
        params.put("client", "app")
        params.put("t", System.currentTimeMillis().toString())
        // sign is put last, so b.a receives every other entry, t included.
        params.put("sign", b.a(
                params,
                "YOUR_SIGN_KEY"
        ))

        MXXQApplication.getDomainService(ApiService::class.java)
                .getMyWallet(params)
                .compose(SchedulerUtils.provideIoMainTransformer<BaseResponse<SubsidyResponse>>())
                .compose(view.bindLifecycle<BaseResponse<SubsidyResponse>>())
                .doOnComplete(WalletDoneAction)
                .subscribe({
                    view.showWallet(it.data)
                }, {
                    // Failure only hides loading; the error is neither logged nor passed to
                    // onError.
                    view.hideLoading()
                })
    }

    override fun loadSearchWords(uuid: String, industryId: Int) {
        var params = HashMap<String, Any>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_index_goods_searchWords"
        params.put("body", JSONObject(
                HashMap<String, Any>().apply {
                    this.put("uuid", uuid)
                    this.put("siteId", "app")
                    // industryId is sent under the key num, next to a fixed siteId of app.
                    this.put("num", industryId)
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
                .getSearchWords(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindToLifecycle())
                .doOnComplete(SearchWordsDoneAction)
                .subscribe({
                    // The whole response is handed over, so the view reads data from it itself.
                    view.showSearchWords(it)
                }, {
                    view.hideLoading()
                    it.printStackTrace()
                })
    }

    override fun loadChanList() {
        var params = HashMap<String, Any>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_mxxqindex_chan_list"
        // An empty map serializes to {}, so this body carries no fields.
        params.put("body", JSONObject(
                HashMap<String, Any>()
        ).toString())
        params.put("loginType", "4")
        params.put("client", "app")
        params.put("t", System.currentTimeMillis().toString())
        params.put("sign", b.a(
                params,
                "YOUR_SIGN_KEY"
        ))
        MXXQApplication.getDomainService(ApiService::class.java)
                .getChanList(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindToLifecycle())
                .doOnComplete(ChanListDoneAction)
                .subscribe({
                    view.showChanList(it)
                }, {
                    // Unlike the other three methods here, failure goes to onError and is logged
                    // but does not hide loading.
                    view.onError(it)
                    it.printStackTrace()
                })
    }

    override fun loadAppVersion(versionName: String, versionCode: String) {
        var params = HashMap<String, Any>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_app_version"
        params.put("body", JSONObject(
                HashMap<String, String>().apply {
                    this.put("os", "0")
                    this.put("versionName", versionName)
                    this.put("versionCode", versionCode)
                    this.put("version", "1")
                    this.put("deviceId", DeviceUtils2.DeviceInfo2.getDeviceId().toString())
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
                .getAppVersion(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindToLifecycle())
                .doOnComplete(AppVersionDoneAction)
                .subscribe({
                    // showAppVersion is reached only for a non-null response; its data may still
                    // be null, matching the nullable UpdateInfo parameter.
                    if (it != null) {
                        view.showAppVersion(it.data)
                    }
                }, { e ->
                    view.hideLoading()
                    e.printStackTrace()
                })
    }

    // Completion hooks for doOnComplete. All four run bodies are empty.
    private object WalletDoneAction : Action{
        override fun run() {
        }
    }

    private object SearchWordsDoneAction : Action{
        override fun run() {
        }
    }

    private  object AppVersionDoneAction: Action {
        override fun run() {
        }
    }

    private object ChanListDoneAction : Action{
        override fun run() {
        }
    }
}
