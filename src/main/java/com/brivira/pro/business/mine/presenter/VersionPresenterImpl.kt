/*
 * Asks the gateway about the app's version. The name and code go into a JSON body with os set to
 * 0, and the body and fixed fields are signed. The result's data, possibly null, reaches
 * showVersion, while any error ends only in onLoadFailed.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.domain.RetrofitApiHolder
import com.brivira.pro.domain.SchedulerUtils
import org.json.JSONObject

class VersionPresenterImpl : BasePresenter2<VersionContract.VersionView>(), VersionContract.VersionPresenter {

    override fun checkVersion(versionName: String, versionCode: String) {
        val map = HashMap<String, String>()
        map["appid"] = "YOUR_APP_ID"
        map["functionId"] = "mxxq_app_version"
        val bodyMap = HashMap<String, Any>()
        bodyMap["os"] = 0
        bodyMap["versionName"] = versionName
        // versionCode is sent as the string passed in; it is not converted to a number.
        bodyMap["versionCode"] = versionCode
        val body = JSONObject(bodyMap).toString()
        map["body"] = body

        map["loginType"] = "4"
        map["client"] = "app"
        map["t"] = System.currentTimeMillis().toString()
        // Gateway signature over all request parameters set so far
        val sign = com.weltetia.sdk.gatewaysign.b.a(map,"YOUR_GATEWAY_SIGN_KEY")
        map["sign"] = sign

        // Only the response's data is passed on, not the response itself, so showVersion(null) is
        // how an empty answer reaches the view.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService::class.java).getAppVersion(map)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally {  }
                .subscribe({ res ->
                    view.showVersion(res.data)
                }, {
                    // A failure only triggers onLoadFailed; the error itself is dropped, unlike
                    // the other presenters here.
                    view.onLoadFailed() })
    }

}
