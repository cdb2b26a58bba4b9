/*
 * Backs the personal-center screen with seven independent gateway requests, each built and sent
 * the same way. Each one uses a parameter map with fixed client fields, an optional JSON body and
 * a millisecond timestamp, and stores the return of b.a under "sign" before the ApiService call.
 * Replies pass through the scheduler transformer and the view's lifecycle binding, then go to a
 * view callback chosen per request. Each chain's doFinally gets its own Action object. No fields
 * are declared here; the methods share only the view from the base class, and each subscription
 * delivers its reply separately.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.domain.RetrofitApiHolder
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.utils.DeviceUtils2
import io.reactivex.functions.Action
import org.json.JSONObject

class MineCenterPresenter : BasePresenter2<MineDataContract.MineDataView>(), MineDataContract.MineDataPresenter {

    /**
     * Fetches the user detail endpoint and passes the whole reply to showUserInfo; errors go to
     * onError with the throwable.
     */
    override fun loadUserStatus() {
        val params = HashMap<String, String>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_my_getUserDetail"
        val deviceInfo = HashMap<String, String>()
        deviceInfo["deviceId"] = DeviceUtils2.DeviceInfo2.getDeviceId()
        val bodyJson = JSONObject(deviceInfo as Map<String, String>)
        val body = bodyJson.toString()
        params["body"] = body
        params["loginType"] = "4"
        params["client"] = "app"
        params["t"] = System.currentTimeMillis().toString()
        // Everything put into params above is part of this call's input, and "sign" goes in after
        // it, so a field added below this line would be sent but not included.
        val sign = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY")
        params["sign"] = sign
        // doFinally runs UserDetailAction once, after the terminal event reaches subscribe or when
        // the chain is disposed; changing that object affects only this request.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).getUserDetail(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(UserDetailAction)
                .subscribe({
                    view.showUserInfo(it)
                }, {
                    view.onError(it)
                })
    }

    /**
     * Sends an empty body to the bill endpoint and hands the full reply to showBenefitData. A
     * failure calls onLoadFailed, which receives no throwable, so the error itself never reaches
     * the view.
     */
    override fun loadOrders() {
        val params = HashMap<String, String>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_my_bill"
        params["body"] = ""
        params["loginType"] = "4"
        params["client"] = "app"
        params["t"] = System.currentTimeMillis().toString()
        val sign = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY")
        params["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).getBill(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(BillAction)
                .subscribe({
                    view.showBenefitData(it)
                }, {
                    view.onLoadFailed()
                })
    }

    /**
     * Always requests the first page of five entries with orderStatus 1, whatever the caller's
     * state. A non-null reply goes to showOrderList, and a null reply is dropped.
     */
    override fun loadVirtualBenefit() {
        val t = System.currentTimeMillis()
        val params = HashMap<String, String>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_order_getOrderList"
        val deviceInfo = HashMap<String, Any>()
        deviceInfo["orderStatus"] = 1
        deviceInfo["pageNum"] = 1
        deviceInfo["pageSize"] = 5
        // These values are Ints, so the body holds JSON numbers, as in
        // {"orderStatus":1,"pageNum":1,"pageSize":5} in some key order, unlike the quoted strings
        // in loadPage.
        val bodyJson = JSONObject(deviceInfo as Map<String, Any>)
        val body = bodyJson.toString()
        params["body"] = body
        params["loginType"] = "4"
        params["client"] = "app"
        params["t"] = t.toString()
        val sign = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY")
        params["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).getOrderList(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(OrderListAction)
                .subscribe({
                    it?.let { view.showOrderList(it) }
                }, {
                    view.onLoadFailed()
                    it.printStackTrace()
                })
    }

    /**
     * Requests one page of the wallet endpoint and passes only the reply's data field to
     * showPageData.
     */
    override fun loadPage(pageNo: Int) {
        //请求参数
        val deviceInfo = HashMap<String, String>()
        deviceInfo["pageNo"] = pageNo.toString()
        deviceInfo["pageSize"] = "20"
        val params = HashMap<String, String>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_my_wallet"
        // pageNo 3 gives {"pageNo":"3","pageSize":"20"}; both values are strings because the map
        // is typed String.
        val bodyJson = JSONObject(deviceInfo as Map<String, String>)
        val body = bodyJson.toString()
        params["body"] = body
        params["loginType"] = "4"
        params["client"] = "app"
        params["t"] = System.currentTimeMillis().toString()
        val sign = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY")
        params["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).getWallet(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(WalletAction)
                .subscribe({
                    view.showPageData(it.data)
                }, {
                    view.onError(it)
                })
    }

    /**
     * Calls the user check endpoint with an empty body and passes the reply to showUserStatus.
     */
    override fun loadBenefitInfo() {
        val params = HashMap<String, String>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_order_user_check"
        params["body"] = ""
        params["loginType"] = "4"
        params["client"] = "app"
        params["t"] = System.currentTimeMillis().toString()
        val sign = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY")
        params["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).checkUserStatus(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(CheckUserStatusAction)
                .subscribe({
                    view.showUserStatus(it)
                }, {
                    view.onError(it)
                })
    }

    /**
     * Fetches activated virtual items with an empty body. A null reply is skipped, and a failure
     * calls onLoadFailed and prints the stack trace.
     */
    override fun loadRights() {
        val params = HashMap<String, String>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_order_mxxqorder_virtual_activated"
        val body = ""
        params["body"] = body
        params["loginType"] = "4"
        params["client"] = "app"
        params["t"] = System.currentTimeMillis().toString()
        val sign = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY")
        params["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).getVirtualActivated(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(VirtualActivatedAction)
                .subscribe({
                    it?.let { view.showVirtualBenefit(it) }
                }, {
                    view.onLoadFailed()
                    it.printStackTrace()
                })
    }

    /**
     * Requests only the report endpoint and hands its reply to showBenefitInfo; none of the other
     * load methods is called.
     */
    override fun refresh() {
        val params = HashMap<String, String>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_user_airdoc_report"
        val body = ""
        params["body"] = body
        params["loginType"] = "4"
        params["client"] = "app"
        params["t"] = System.currentTimeMillis().toString()
        val sign = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY")
        params["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).getAirdocReport(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(AirdocReportAction)
                .subscribe({
                    view.showBenefitInfo(it)
                }, {
                    view.onError(it)
                })
    }

    /**
     * Every Action in this class has an empty run(), and each one is passed to .doFinally(...) in exactly
     * one request chain.
     */
    object BillAction : Action {
        override fun run() {
        }
    }

    object WalletAction : Action {
        override fun run() {
        }
    }

    object OrderListAction : Action {
        override fun run() {
        }
    }

    object UserDetailAction : Action {
        override fun run() {
        }
    }

    object CheckUserStatusAction : Action {
        override fun run() {
        }
    }

    object VirtualActivatedAction : Action {
        override fun run() {
        }
    }

    object AirdocReportAction : Action {
        override fun run() {
        }
    }
}
