/*
 * Sends each analytics event to two reporters. A JSON payload of location, device code, open-app
 * flag and event number goes first to FireEye. It then gains a type field and is wrapped in an
 * EventReportInfo, with the current login pin, for QidianReporter. Both methods build the same
 * payload and differ only in the open-app flag, the FireEye entry point and the type value.
 */
package com.brivira.pro.utils

import android.net.Uri
import com.blankj.utilcode.util.LogUtils
import com.jd.fireeye.security.fireeye.DeepLinkFireEyeCallback
import com.jd.fireeye.security.fireeye.FireEye
import com.jd.jr.autodata.storage.reportbean.EventReportInfo
import com.brivira.pro.MXXQApplication
import com.brivira.pro.utils.analytics.QidianReporter
import org.json.JSONObject

class EventReporter {

    companion object {
        /**
         * Plain event report: FireEye is called without a callback, unlike reportActive.
         */
        @JvmStatic
        fun reportEvent(eventNumber: String) {
            val json = JSONObject()
            json.put("oaId", "")
            json.put("gisinfo", ActivationUtils.locationInfo)
            json.put("devicecode", ActivationUtils.imei)
            json.put("isFromOpenApp", false)
            json.put("eventNumber", eventNumber)
            LogUtils.d("fire eye event = $json")
            FireEye.reportFireEyeEvent(json)
            // AutoData上报
            json.put("type", "event")
            // The type key is put only after FireEye.reportFireEyeEvent has been called, and the
            // pin is read from LoginUtils at the moment of reporting.
            val eventReportInfo = EventReportInfo(MXXQApplication.getAppContext(), 5)
            eventReportInfo.business_id = "YOUR_BUSINESS_ID"
            eventReportInfo.pageName = "MXXQMainActivity"
            eventReportInfo.pin = LoginUtils.getLoginHelper().pin
            eventReportInfo.param_json = json.toString()
            QidianReporter.reportEvent(MXXQApplication.getAppContext(), eventReportInfo)
        }

        /**
         * Activation report: the FireEye call takes a callback that may carry a deep link, and the
         * second report is sent regardless of the callback's outcome.
         */
        @JvmStatic
        fun reportActive(eventNumber: String) {
            val json = JSONObject()
            json.put("oaId", "")
            json.put("gisinfo", ActivationUtils.locationInfo)
            json.put("devicecode", ActivationUtils.imei)
            json.put("isFromOpenApp", true)
            json.put("eventNumber", eventNumber)
            LogUtils.d("fire eye active = $json")
            FireEye.reportFireEye(json, object : DeepLinkFireEyeCallback() {
                override fun onSuccess(jsonObject: JSONObject?) {
                    // A null response is ignored; otherwise the openapp field is parsed into a Uri
                    // that is only logged.
                    jsonObject?.let {
                        val strUri = jsonObject.optString("openapp")
                        val uri = Uri.parse(strUri)
                        LogUtils.d("fire eye uri = $uri")
                    }
                }

                override fun onFail() {
                    LogUtils.d("fire eye onFail")
                }

            })
            // AutoData上报
            json.put("type", "active")
            val eventReportInfo = EventReportInfo(MXXQApplication.getAppContext(), 5)
            eventReportInfo.business_id = "YOUR_BUSINESS_ID"
            eventReportInfo.pageName = "MXXQMainActivity"
            eventReportInfo.pin = LoginUtils.getLoginHelper().pin
            eventReportInfo.param_json = json.toString()
            QidianReporter.reportEvent(MXXQApplication.getAppContext(), eventReportInfo)
        }
    }

}
