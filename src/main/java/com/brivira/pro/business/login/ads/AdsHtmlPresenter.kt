/*
 * Builds a signed gateway request, posts it through the domain service, and passes the result to
 * the attached view. The first argument of load picks the call. A value of 0 fetches tags with an
 * empty JSON body. Any other value saves the tag ids given as the second argument, and a non-null
 * third argument adds channel, device and token fields. The response arrives on the main thread,
 * bound to the view's lifecycle, and failures go to the view's showError.
 */
package com.brivira.pro.business.login.ads

import com.weltetia.sdk.gatewaysign.b
import com.meituan.android.walle.WalleChannelReader
import com.brivira.pro.MXXQApplication
import com.brivira.pro.bean.AdsHtmlResponse
import com.brivira.pro.domain.RetrofitApiHolder
import com.brivira.pro.domain.SchedulerUtils
import com.brivira.pro.utils.DeviceUtils2
import io.reactivex.functions.Consumer
import org.json.JSONObject
import java.util.HashMap

class AdsHtmlPresenter : AdsHtmlContract.BaseAdsHtmlPresenter() {

    override fun load(vararg params: Any?) {
        val t = System.currentTimeMillis()
        val requestParams = HashMap<String, Any>()
        requestParams["appid"] = "YOUR_APP_ID"
        val functionId: String
        val json: String
        // An empty argument list or a non-Int first argument throws here, before any request is
        // built.
        if (params[0] as Int == 0) {
            functionId = "mxxq_welcome_tags_code"
            json = JSONObject(HashMap<String, Any?>()).toString()
        } else {
            functionId = "mxxq_welcome_tags_save"
            val param = HashMap<String, Any?>()
            param["source"] = 2
            param["tagIds"] = params[1]
            // The extra fields are sent only with a non-null third argument, so load(1, ids) saves
            // just the source and the tag ids.
            if (params.size > 2 && params[2] != null) {
                param["channelCode"] = WalleChannelReader.getChannel(MXXQApplication.getAppContext(), MXXQApplication.testTag)
                param["uuid"] = DeviceUtils2.getUUID()
                param["sdkToken"] = params[2]
                param["appType"] = "4"
            }

            json = JSONObject(param).toString()
        }
        requestParams["functionId"] = functionId
        requestParams["body"] = json
        requestParams["loginType"] = "4"
        requestParams["client"] = "app"
        requestParams["t"] = t.toString()
        // The signature is computed over the map as it stands here, so it covers every field above
        // but not itself, and sign is added only afterwards.
        val sign = b.a(requestParams, "YOUR_GATEWAY_SIGN_SECRET")
        requestParams["sign"] = sign
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java)
                .postParams(requestParams)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view?.bindLifecycle())
                .doFinally(EmptyAction)
                .subscribe(object : Consumer<Any> {
                    private fun handleResponse(response: AdsHtmlResponse?) {
                        response?.let {
                            if (view != null) {
                                view!!.showAdsHtml(response)
                            }
                        }
                    }

                    override fun accept(response: Any) {
                        // The cast assumes the service returns an AdsHtmlResponse, and if it does
                        // not, RxJava passes the resulting exception to the error consumer below.
                        handleResponse(response as AdsHtmlResponse)
                    }
                }, object : Consumer<Any> {
                    private fun handleError(throwable: Throwable) {
                        if (view != null) {
                            view?.showError(throwable)
                        }
                        throwable.printStackTrace()
                    }

                    override fun accept(throwable: Any) {
                        handleError(throwable as Throwable)
                    }
                })
    }
}
