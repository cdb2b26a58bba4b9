/*
 * Assembles request body maps for the pay page, order preview, order submit, ordering, paying,
 * zero-amount ordering and SDK payment. Every builder except buildSdkPayParams and
 * buildZeroOrderParams wraps the item as a one-element goodsParams JSONArray of goodsCount and
 * skuId. All but buildAddressParams and buildSdkPayParams add a deviceInfo JSONObject from
 * buildDeviceInfo, which starts from every SpUtils entry. Several builders fill fixed values such
 * as userAgentId 3 and empty paySuccessUrl and returnUrl, and every value is one JSONObject can
 * serialize, as PayPresenter does with its body map.
 */
package com.brivira.pro.business.pay.params

import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.selroza.risk.biometric.core.BiometricManager
import com.weltetia.jdma.JDMaInterface
import com.brivira.pro.MXXQApplication
import com.brivira.pro.utils.DeviceInfoUtils
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.SpUtils
import org.json.JSONArray
import org.json.JSONObject

object PayParamBuilder {

    /**
     * 带地址的支付页面参数
     *
     * @param addressId
     * @param goodsCount
     * @param skuId
     * @return
     */
    fun buildAddressParams(addressId: Long, goodsCount: Int, skuId: String?): Map<String, Any?> {
        // Address page body: addressId is always set here, even when negative, and channelId and
        // planInfo go out as empty strings.
        val map = HashMap<String, Any?>()
        map["addressId"] = addressId
        map["userAgentId"] = 3
        map["paySuccessUrl"] = ""
        map["returnUrl"] = ""

        // 设置skuId
        val goodList = MutableList<MutableMap<String, Any?>>(1) {
            HashMap()
        }
        goodList[0]["goodsCount"] = goodsCount
        goodList[0]["skuId"] = skuId
        map["goodsParams"] = JSONArray(goodList)

        map["channelId"] = ""
        map["planInfo"] = ""
        return map
    }

    /**
     * 支付页面参数
     *
     * @param pageViewUUID
     * @param deviceType 传给 buildDeviceInfo 的类型
     * @param affordType
     * @param addressId 小于 0 时不传
     * @param goodsCount
     * @param skuId
     * @return
     */
    fun buildPreviewParams(pageViewUUID: String?, deviceType: Int,
                           affordType: Int, addressId: Long,
                           goodsCount: Int, skuId: String?): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["pageViewUUID"] = pageViewUUID
        map["affordType"] = affordType

        // The IP is cached in SpUtils under COMMAND_IP: only when the stored value is empty is the
        // local address looked up and saved, so later calls reuse the stored one.
        var ip = SpUtils.get("COMMAND_IP", "") as String
        if (TextUtils.isEmpty(ip)) {
            ip = DeviceInfoUtils.getLocalIpAddress()
            SpUtils.put("COMMAND_IP", ip)
        }
        map["ip"] = ip
        // Only non-negative ids are sent: 0 is included and -1 is left out, so -1 works as no
        // address.
        if (addressId > -1) {
            map["addressId"] = addressId
        }

        // 设置skuId
        val goodList = MutableList<MutableMap<String, Any?>>(
            1
        ) { HashMap() }
        goodList[0]["goodsCount"] = goodsCount
        goodList[0]["skuId"] = skuId
        map["goodsParams"] = JSONArray(goodList)

        // deviceType goes straight to buildDeviceInfo; only 1 adds the token request, any other
        // value just copies the stored entries.
        map["deviceInfo"] = buildDeviceInfo(deviceType)
        return map
    }

    /**
     * sdk 支付参数
     *
     * @param appId
     * @param sdkParam
     * @return
     */
    fun buildSdkPayParams(appId: String, sdkParam: String): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["appId"] = appId
        map["mode"] = "native"
        map["payParam"] = sdkParam
        map["session"] = LoginUtils.getLoginHelper().a2
        map["source"] = "hwx"
        return map
    }

    /**
     * 提交参数
     *
     * @param pageViewUUID
     * @param transferJson
     * @param additionalJson
     * @param addressId
     * @param goodsCount
     * @param skuId
     * @param channelId
     * @param planInfo
     * @param payToken
     * @param planId
     * @param rightInterestPlan 权益计划
     * @param requireUUID
     * @param creditProductType
     * @param affordType
     * @return
     */
    fun buildSubmitParams(pageViewUUID: String?, transferJson: String?, additionalJson: String?, addressId: Long,
                          goodsCount: Int, skuId: String?, channelId: String?, planInfo: String?,
                          payToken: String?, planId: Int, rightInterestPlan: Int, requireUUID: String?,
                          creditProductType: String?, affordType: Int): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["pageViewUUID"] = pageViewUUID
        map["transferJson"] = transferJson
        map["additionalJson"] = additionalJson
        map["paySuccessUrl"] = ""
        map["returnUrl"] = ""
        // Unlike buildPreviewParams, addressId is set here even when it is negative.
        map["addressId"] = addressId

        // 设置skuId
        val goodList = MutableList<MutableMap<String, Any?>>(
            1
        ) { HashMap() }
        goodList[0]["goodsCount"] = goodsCount
        goodList[0]["skuId"] = skuId
        map["goodsParams"] = JSONArray(goodList)

        map["channelId"] = channelId
        map["planInfo"] = planInfo
        map["payToken"] = payToken
        map["planId"] = planId
        map["rightInterestPlan"] = rightInterestPlan

        map["requireUUID"] = requireUUID
        // Type 0 means no token request, so device info holds only the stored SpUtils entries.
        map["deviceInfo"] = buildDeviceInfo(0)
        map["creditProductType"] = creditProductType
        // Among these builders, unpl is added only to the submit body.
        map["unpl"] = JDMaInterface.getUnpl()
        map["affordType"] = affordType
        return map
    }

    /**
     * 下单参数
     *
     * @param pageViewUUID
     * @param addressId
     * @param goodsCount
     * @param skuId
     * @param channelId
     * @param planInfo
     * @param payToken
     * @param planId
     * @param rightInterestPlan
     * @param requireUUID
     * @param creditProductType
     * @param affordType
     * @return
     */
    fun buildOrderParams(pageViewUUID: String?, addressId: Long,
                         goodsCount: Int, skuId: String?, channelId: String?, planInfo: String?,
                         payToken: String?, planId: Int, rightInterestPlan: Int, requireUUID: String?,
                         creditProductType: String?, affordType: Int): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["pageViewUUID"] = pageViewUUID
        map["paySuccessUrl"] = ""
        map["returnUrl"] = ""
        map["userAgentId"] = 3
        map["addressId"] = addressId

        // 设置skuId
        val goodList = MutableList<MutableMap<String, Any?>>(
            1
        ) { HashMap() }
        goodList[0]["goodsCount"] = goodsCount
        goodList[0]["skuId"] = skuId
        map["goodsParams"] = JSONArray(goodList)

        map["channelId"] = channelId

        map["planInfo"] = planInfo
        map["payToken"] = payToken

        map["planId"] = planId
        map["rightInterestPlan"] = rightInterestPlan
        // planInfo is logged before the body is returned; buildPayParams logs it the same way.
        LogUtils.i("===当前下单 PlanInfo===", "==$planInfo")

        map["requireUUID"] = requireUUID
        map["deviceInfo"] = buildDeviceInfo(0)
        map["creditProductType"] = creditProductType
        map["affordType"] = affordType
        return map
    }

    /**
     * 支付参数
     *
     * @param pageViewUUID
     * @param goodsCount
     * @param skuId
     * @param channelId
     * @param planInfo
     * @param payToken
     * @param planId
     * @param requireUUID
     * @param creditProductType
     * @return
     */
    fun buildPayParams(pageViewUUID: String?, goodsCount: Int, skuId: String?,
                       channelId: String?, planInfo: String?, payToken: String?,
                       planId: Int, requireUUID: String?, creditProductType: String?): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["pageViewUUID"] = pageViewUUID
        // The pay body carries no addressId, rightInterestPlan or affordType, unlike the order and
        // submit bodies.
        map["userAgentId"] = 3

        // 设置skuId
        val goodList = MutableList<MutableMap<String, Any?>>(
            1
        ) { HashMap() }
        goodList[0]["goodsCount"] = goodsCount
        goodList[0]["skuId"] = skuId
        map["goodsParams"] = JSONArray(goodList)
        map["channelId"] = channelId

        map["planInfo"] = planInfo
        map["payToken"] = payToken

        map["planId"] = planId
        LogUtils.i("===当前下单 PlanInfo===", "==$planInfo")

        map["requireUUID"] = requireUUID
        map["deviceInfo"] = buildDeviceInfo(0)
        map["creditProductType"] = creditProductType
        return map
    }


    /*
     零元下单参数
    */
    fun buildZeroOrderParams(pageViewUUID: String?, jxOrderId: String): Map<String, Any?> {
        // The zero-amount order body uses a fixed channel, empty planInfo and payToken, planId 0,
        // affordType 2 and zeroOrder 1; it sends no goodsParams, and jxOrderId goes out under the
        // key jdOrderId.
        val map = HashMap<String, Any?>()
        map["channelId"] = "JDP_WEIXIN"
        map["planInfo"] = ""
        map["planId"] = 0
        map["payToken"] = ""
        map["pageViewUUID"] = pageViewUUID
        map["jdOrderId"] = jxOrderId
        map["deviceInfo"] = buildDeviceInfo(0)
        map["affordType"] = 2
        map["zeroOrder"] = 1
        return map
    }

    /**
     * 构建设备参数
     *
     * @param type 为 1 时额外请求风控 sdkToken
     * @return
     */
    private fun buildDeviceInfo(type: Int): JSONObject {
        // Reads all SpUtils entries as a mutable map; with type 1, a DeviceTokenCallback holding
        // this same map is registered and writes sdkToken into it on success. JSONObject(map)
        // reads the entries when it is built, so sdkToken is in the result only if onSuccess has
        // already run by then; a later callback changes only the map.
        val map = SpUtils.getAll() as MutableMap<String?, Any?>
        if (type == 1) {
            BiometricManager.getInstance().getToken(MXXQApplication.getAppContext(), "YOUR_RISK_APP_NAME",
                    LoginUtils.getLoginHelper().pin, DeviceTokenCallback(map))
        }
        return JSONObject(map)
    }
}
