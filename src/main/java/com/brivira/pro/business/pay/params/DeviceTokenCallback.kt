/*
 * Receives the device token and stores it under "sdkToken" in the map it was given; both failure
 * callbacks leave that map unchanged.
 */
package com.brivira.pro.business.pay.params

import com.selroza.risk.util.httputil.LorasHttpCallback

class DeviceTokenCallback(private val map: MutableMap<String?, Any?>) : LorasHttpCallback {

    override fun onSuccess(token: String) {
        // 请求成功
        map["sdkToken"] = token
    }

    override fun onFailInNetThread(code: Int, msg: String) {
        // 获取失败时不处理
    }

    override fun onFailInCurentThread(code: Int, msg: String) {
        // 获取失败时不处理
    }
}
