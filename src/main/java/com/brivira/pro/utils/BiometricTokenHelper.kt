/*
 * Asks the biometric library for a user token for the given id and the logged-in user's pin.
 * Successes and failures in either thread are only logged, apart from onSuccess storing the token.
 */
package com.brivira.pro.utils

import com.blankj.utilcode.util.LogUtils
import com.selroza.risk.biometric.core.BiometricManager
import com.selroza.risk.util.httputil.LorasHttpCallback
import com.brivira.pro.MXXQApplication

object BiometricTokenHelper {

    // 获取 token，返回成功回调中已写入的值
    fun fetchToken(id : String) : String {
        // The returned value is whatever this local holds when getToken returns; it starts empty
        // and only onSuccess changes it.
        var biometricToken = ""
        BiometricManager.getInstance().getToken(MXXQApplication.getAppContext(), id, LoginUtils.getLoginHelper().pin, object : LorasHttpCallback {
            override fun onSuccess(token: String) {
                biometricToken  = token
                LogUtils.d("fresh user token = $token")
            }

            override fun onFailInCurentThread(code: Int, message: String) {
                LogUtils.e("user token failed, code = $code, msg = $message")
            }

            override fun onFailInNetThread(code: Int, message: String) {
                LogUtils.e("user token failed, code = $code, msg = $message")
            }
        })
        return biometricToken
    }
}
