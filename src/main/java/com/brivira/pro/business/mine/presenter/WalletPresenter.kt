/*
 * Sends three wallet gateway requests, all built the same way. Each uses a HashMap of appid,
 * functionId, body, loginType 4, client app and a millisecond timestamp t, then adds a sign entry
 * from what b.a returns for those six entries. Each request goes through the domain ApiService,
 * SchedulerUtils' transformer and the view's lifecycle binding, with a no-op doFinally action. Its
 * result reaches one view callback, and any error reaches view.onError. loadWallet asks for a
 * 20-item page, takePrize sends a record id, and checkUserStatus sends an empty body.
 */
package com.brivira.pro.business.mine.presenter

import com.weltetia.sdk.gatewaysign.b
import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.CheckUserStatusInfo
import com.brivira.pro.business.mine.model.SubsidyResponse
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.domain.RetrofitApiHolder.ApiService as RetrofitApiService
import org.json.JSONObject

class WalletPresenter :BasePresenter2<WalletContract.View2>(), WalletContract.Presenter {
    /**
     * pagerNo is sent as given, with no check, and the page size is fixed at 20.
     */
    override fun loadWallet(pagerNo: Int) {

        val bodyMap= HashMap<String,String>().apply {
            this["pageNo"]=pagerNo.toString()
            this["pageSize"]="20"
        }

        val map= HashMap<String,String>()
        map["appid"] = "YOUR_APP_ID"
        map["functionId"] = "mxxq_my_wallet"
        // Both values go in as strings, so pageNo 2 gives {"pageNo":"2","pageSize":"20"}, with key
        // order not fixed because a HashMap keeps none.
        map["body"] = JSONObject(bodyMap).toString()
        map["loginType"] = "4"
        map["client"] = "app"
        map["t"] = System.currentTimeMillis().toString()
        // sign is put into the map only after b.a returns, so it is not among the entries b.a
        // receives.
        val sign = b.a(map,"YOUR_GATEWAY_SIGN_SECRET")
        map["sign"] = sign

        MXXQApplication.getDomainService(RetrofitApiService::class.java)
            .loadWalletDetail(map)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle<BaseResponse<SubsidyResponse>>())
            .doFinally(WalletListCompleteAction)
            .subscribe(
                {
                    // Only it.data reaches the view here; stream errors go to onError instead.
                    view.showWallet(it.data)
                },
                {
                    view.onError(it)
                }

            )

    }

    /**
     * recordId goes into body unchanged, and the full BaseResponse<Int> is left for onTakePrize to
     * interpret.
     */
    override fun takePrize(recordId: String) {
        val bodyMap= HashMap<String,String>().apply {
            this["recordId"]=recordId
        }

        val map= HashMap<String,String>()
        map["appid"] = "YOUR_APP_ID"
        map["functionId"] = "mxxq_order_user_takePrize"
        map["body"] = JSONObject(bodyMap).toString()
        map["loginType"] = "4"
        map["client"] = "app"
        map["t"] = System.currentTimeMillis().toString()
        val sign = b.a(map,"YOUR_GATEWAY_SIGN_SECRET")
        map["sign"] = sign

        MXXQApplication.getDomainService(RetrofitApiService::class.java)
            .takePrize(map)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle<BaseResponse<Int>>())
            .doFinally(TakePrizeCompleteAction)
            .subscribe(
                {
                    view.onTakePrize(it)
                },
                {
                    view.onError(it)
                }

            )

    }

    /**
     * Unlike the other two requests, body is an empty string instead of JSON text, and the call
     * takes no input.
     */
    override fun checkUserStatus() {
        val map= HashMap<String,String>()
        map["appid"] = "YOUR_APP_ID"
        map["functionId"] = "mxxq_order_user_check"
        map["body"] = ""
        map["loginType"] = "4"
        map["client"] = "app"
        map["t"] = System.currentTimeMillis().toString()
        val sign = b.a(map,"YOUR_GATEWAY_SIGN_SECRET")
        map["sign"] = sign

        MXXQApplication.getDomainService(RetrofitApiService::class.java)
            .checkUserStatus(map)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle<BaseResponse<CheckUserStatusInfo>>())
            .doFinally(CheckCompleteAction)
            .subscribe(
                {
                    view.showUserStatus(it)
                },
                {
                    view.onError(it)
                }

            )
    }


}
